/*
 * Turns a media location string into a URL and asks the Java Media Framework Manager to create a
 * Player for it. The location and a second file string are kept for later lookup through the
 * getters.
 */
package prirevio.gui;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.media.Manager;
import javax.media.NoPlayerException;
import javax.media.Player;

public class OpenFile {

    public String mediaFile = "";
    public String file = "";
    public Player player = null;
    public URL url = null;

    /**
     * Errors are only printed. On any failure player stays null and mediaFile keeps its initial
     * value, while file is stored in every case.
     */
    public OpenFile(String mediaFile, String file) {

        this.file = file;

        try {
            this.url = new URL(mediaFile);
            if (url == null) {
                System.out.println("Can't build URL for " + mediaFile);
                return;
            }
            try {
                this.player = Manager.createPlayer(url); //cria a midia
                Prirevio.outputSystem("O vídeo foi aberto.");
            } catch (NoPlayerException e) {
                System.out.println("Error: " + e);
            }
        } catch (MalformedURLException e) {
            System.out.println("Error:" + e);
        } catch (IOException e) {
            System.out.println("Error:" + e);
        }

        if (player != null) {
            this.mediaFile = mediaFile;
            this.player = player;
        }


    }

    public Player getPlayer() {
        return this.player;
    }

    public String getFileName() {
        return this.mediaFile;
    }

    public String getFile() {
        return this.file;
    }
               
}
