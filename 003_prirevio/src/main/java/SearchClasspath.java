/*
 * Writes two launcher scripts, launcher.sh and launcher.bat, into the directory given as the first
 * argument. Each adds the JMF folders under that directory to the library path, PATH and
 * CLASSPATH, then runs prirevio.jar. Any exception, including a missing argument, ends the program
 * without output.
 */
import java.io.File;
import java.io.PrintWriter;

public class SearchClasspath{

	public static void main(String[] args) {
		try {
			PrintWriter outL = new PrintWriter(args[0] + File.separator + "launcher.sh");
			PrintWriter outW = new PrintWriter(args[0] + File.separator + "launcher.bat");
			
			// The shell script uses the slash form and the batch script the backslash form of the
			// same JMF folder; both are rooted at args[0].
			String pathJmfL = args[0] + "/JMF-2.1.1e/lib";
			String pathJmfW = args[0] + "\\JMF-2.1.1e\\libWindows";
			
			outL.write("export LD_LIBRARY_PATH=$LD_LIBRARY_PATH:" + pathJmfL);
			outL.write("\nexport PATH=$PATH:" + pathJmfL);
			outL.write("\nexport CLASSPATH=$CLASSPATH:.:" + pathJmfL + "\\jmf.jar:" + pathJmfL + "\\mediaplayer.jar:"
						+ pathJmfL + "\\multiplayer.jar:" + pathJmfL + "\\sound.jar:" + pathJmfW);
			outL.write("\njava -jar prirevio.jar");
			outL.flush();
			
			// The batch script starts with a newline, so its first line is blank.
			outW.write("\nset PATH=%PATH%;" + pathJmfW);
			outW.write("\nset CLASSPATH=%CLASSPATH%;.;" + pathJmfW + "\\jmf.jar;" + pathJmfW + "\\mediaplayer.jar;"
						+ pathJmfW + "\\multiplayer.jar;" + pathJmfW + "\\sound.jar;" + pathJmfW);
			outW.write("\njava -jar prirevio.jar");
			outW.flush();
		}
		catch(Exception e){}
	}
}
