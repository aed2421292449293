package com.sun.media.jmf.audio;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.security.AccessController;
import java.util.StringTokenizer;

/**
 * HaeMixer represents a HAE sound/MIDI output mixer/generator implementation.
 * It is the main class for client applications (i.e. the first constructed).
 * HaeMixer is a singleton (only one can exist) and enforces this restriction
 * on construction.  HaeMixer implements methods to affect global
 * behavior of the mixer/generator such as quality, number of voices, etc.
 */

class HaeMixer {

    // multi-environment stuff //////////////////////////////////////////////////////
    
    static final int ENVIORNMENT_UNKNOWN = 0;
    /**
     * Set once by the static initializer below. Later methods use it to pick how privileges are
     * opened around property reads and reengaging.
     */
    static final int ENVIORNMENT_JDK12 = 1;
    static final int ENVIORNMENT_NETSCAPE = 2;            
    
    static int environment = ENVIORNMENT_UNKNOWN;
    
    static {
        // Passed to System.loadLibrary, which maps it to the platform's library file name.
        String libName = "jmfaudio";
        
        if (AudioEnvironment.trace) {
            System.err.println("Java Sound Engine Version: internal_build"); 
            System.err.println("Using library: " + libName);
        }
        
        // Probe order: if netscape.security.PrivilegeManager is present, the Netscape path is
        // taken. Otherwise, if java.security.AccessController is present, the 1.2 path is taken.
        // If neither is present, the library is loaded with no privilege handling.
        try {
            Class.forName("netscape.security.PrivilegeManager");
            environment = ENVIORNMENT_NETSCAPE;
            
            if (AudioEnvironment.trace)
	                System.err.println("Java Sound loaded by a Netscape VM");
            
            try {
                // The link privilege is requested through reflection held in AudioSecurity before
                // loading. If the reflective call fails with a null, access or invocation error,
                // loadLibrary is skipped and the failure is only printed, so the class still
                // initializes.
                AudioSecurity.enablePrivilege.invoke(AudioSecurity.enableObject, AudioSecurity.linkArgs);
	                System.loadLibrary(libName);
            } catch(NullPointerException e){
	                System.err.println(e);
            } catch(UnsatisfiedLinkError e){
	                System.err.println(e);
	                // Rethrowing an Error from a static initializer makes class initialization
	                // fail. Every later use of HaeMixer then gets NoClassDefFoundError.
	                throw e;
            } catch(IllegalAccessException e){
	                System.err.println(e);
	                System.err.println("Failed to load Sound Engine library.");
            } catch(InvocationTargetException e){
	                System.err.println(e);
	                System.err.println("Failed to load Sound Engine library.");
            }
        }
        catch(ClassNotFoundException ne) {
            
            try {
                Class.forName("java.security.AccessController");
	                environment = ENVIORNMENT_JDK12;
	                
	                if (AudioEnvironment.trace)
	                    System.err.println("Java Sound Loaded by a 1.2 VM");
	                
	                try {
	                    // Opened here and closed in the finally block, so the privileged scope
	                    // ends even when loading throws.
	                    AccessController.beginPrivileged();
	                    System.loadLibrary(libName);
                } catch( SecurityException se ) {
	                    System.out.println( se + "library: " + libName);
	                    throw se;
                } catch( java.lang.UnsatisfiedLinkError ue ){
	                    System.out.println( ue + " library: " + libName);
	                    throw ue;
                } finally {
	                    AccessController.endPrivileged();
                }
            }
            catch( ClassNotFoundException ce ) {
	                environment = ENVIORNMENT_UNKNOWN;
	                
	                if (AudioEnvironment.trace)
	                    System.err.println("Java Sound loaded by an unknown VM.");
	                
	                try {
	                    System.loadLibrary(libName);
                } catch( SecurityException se ) {
	                    System.out.println( se + "library: " + libName);
	                    throw se;
                } catch( java.lang.UnsatisfiedLinkError ue ) {
	                    System.out.println( ue + "library: " + libName);
	                    throw ue;
                }
            }
            
            // Printed only on the 1.2 and unknown-VM paths; the Netscape path prints no such line.
            if (AudioEnvironment.trace)
	                System.err.println("Loaded library.");
        }
    }
    
    

    // variables ////////////////////////////////////////////////////////////////////

    // engine variables
    private int  m_streamCount;

    // quality/audio mode variables
    private int  m_quality;
    private int  m_interpolation;
    private int  m_reverbType;
    private int  m_modifiers;
    private int  m_midiVoiceCount;
    private int  m_soundVoiceCount;
    private int  m_volumeDivisor;

    // construction mode variables
    private static boolean  m_gmIsOpen    = false;
    /**
     * Static and shared by all instances; written only by setHardwareEndianism().
     */
    private static boolean  m_bigEndian   = false;
    private static String m_soundbankPath = null;
    private static String m_defaultSoundbankName = "soundbank.gm";

    // constants ////////////////////////////////////////////////////////////////////

    // voice constants
    public static final int MAX_VOICES = 32;

    // sample rates
    public static final int SAMPLE_RATE_11K = 11;
    public static final int SAMPLE_RATE_22K = 22;
    public static final int SAMPLE_RATE_44K = 44;

    // interpolation
    public static final int INTERPOLATION_DROP_SAMPLE = 0;
    public static final int INTERPOLATION_2_POINT = 1;
    public static final int INTERPOLATION_LINEAR = 2;

    // modifiers
    public static final int FLAGS_NONE = 0;
    public static final int FLAGS_USE_16 = 1;
    public static final int FLAGS_USE_STEREO = 2;
    public static final int FLAGS_ENABLE_REVERB = 4;
    public static final int FLAGS_STEREO_FILTER = 8;

    // reverb types
    public static final int REVERB_NONE = 1;
    public static final int REVERB_TYPE_1 = 1;
    public static final int REVERB_TYPE_2 = 2;
    public static final int REVERB_TYPE_3 = 3;
    public static final int REVERB_TYPE_4 = 4;
    public static final int REVERB_TYPE_5 = 5;
    public static final int REVERB_TYPE_6 = 6;
    public static final int REVERB_TYPE_7 = 7;
    public static final int REVERB_TYPE_8 = 8;


    // overall methods //////////////////////////////////////////////////////////////

    /**
     * Constructs the singleton GeneralMixer.
     */

    public HaeMixer() throws HaeException {

        // Must run first: it rejects a second mixer before any engine state changes, and it opens
        // the engine before endianism and the soundbank are set.
        construct();

        setHardwareEndianism();
        // This constructor tolerates a missing soundbank and only prints a message. The String
        // constructor throws instead.
        if (!smartSetSoundbank(null))
	            System.out.println("Sound bank not set.");
    }

    /**
     * Constructs the singleton GeneralMixer.
     *
     * @param soundbank pathname of the soundbank to use for the singleton
     */

    public HaeMixer( String soundbank ) throws HaeException {

        construct();

        setHardwareEndianism();
        if (!smartSetSoundbank( soundbank ))
	            throw new HaeException("Invalid sound bank: " + soundbank);
    }

    /**
     * Closes the audio engine of the singleton GeneralMixer. The engine becomes
     * inaccessible after this method is called; it can be started again with
     * another GeneralMixer creation, or the open() method.
     */

    public native void close();

    /**
     * Constructs the singleton GeneralMixer.
     */

    public void construct() throws HaeException {

        // Refuses construction while an earlier mixer is still open, that is, until its finalize()
        // has cleared the flag.
        if (m_gmIsOpen)
            throw new HaeException("only one HaeMixer{} allowed");

        // initialize audio engine
        m_streamCount = 0;

        // initialize audio modes
        m_quality         = SAMPLE_RATE_22K;
        m_interpolation   = INTERPOLATION_LINEAR;
        m_modifiers       = FLAGS_USE_16 | FLAGS_USE_STEREO | FLAGS_ENABLE_REVERB;
        m_reverbType      = REVERB_TYPE_4;
        m_midiVoiceCount  = MAX_VOICES;
        m_soundVoiceCount = MAX_VOICES;
        m_volumeDivisor   = 6;

        // open() may throw. The flag is set only after it returns, so a failed open leaves
        // construction possible again.
        open();
        m_gmIsOpen = true;

        if (AudioEnvironment.trace)
            System.err.println("Mixer construted.");
    }

    /**
     * Disengage audio engine from current audio system, for rendering directly
     * in Java.  This method requires the reengageAudio() method to be called
     * before other HaeXxx-class calls can be made.
     */

    public synchronized native void disengageAudio();

    /**
     * Finalizes the audio engine, ejecting from memory or whatever.
     */

    public void finalize() {

        // A non-zero stream count is only reported; the engine is closed regardless.
        if (m_streamCount != 0)
	            System.err.println("Mixer finalizing, non-zero stream_count: " + m_streamCount);

        close();
        // Clearing the flag lets a new HaeMixer be constructed once this one has been finalized.
        m_gmIsOpen = false;
    }

    /**
     * Returns the audio latency of the engine.
     */

    public native int getAudioLatency();

    /**
     * Returns the interpolation mode value for the singleton GeneralMixer.
     */

    public int getInterpolation() {

        return m_interpolation;
    }

    /**
     * Returns the current master volume of the HAE audio engine, expressed as a double
     * between 0.0 (mute) and 1.0 (max), with 1.0 representing identity (no volume
     * change); values > 1.0 are legal but may very well cause distortion.
     */

    public native double getMasterVolume();

    /**
     * Returns the maximum number of voices for the singleton GeneralMixer
     * for MIDI playback. <BR>Overall number of voices cannot exceed MAX_VOICES.
     */

    public int getMidiVoiceCount() {

        return m_midiVoiceCount;
    }

    /**
     * Returns the modifiers mode value for the singleton GeneralMixer.
     */

    public int getModifiers() {

        return m_modifiers;
    }

    /**
     * Returns the mixer's output format.
     */

    public AudioFormat getOutputFormat() {

        // compute sample rate and ...
        // ... initialize variables for bit size, channel count, and endianism
        int sampleRate;
        // m_quality holds the codes 11, 22 or 44, not hertz. They map to 11025, 22050 and 44100.
        // Any other code reports 22050.
        switch (m_quality) {
        case SAMPLE_RATE_11K:
            sampleRate = 11025;
            break;
        case SAMPLE_RATE_22K:
            sampleRate = 22050;
            break;
        case SAMPLE_RATE_44K:
            sampleRate = 44100;
            break;
        default:
            sampleRate = 22050;  // default
        }

        // initialize encoding
        String encoding = "JAUDIO_LINEAR";

        // initialize variable for bit size
        int sampleSizeInBits = ((m_modifiers & FLAGS_USE_16) > 0 ? 16 : 8);

        // initialize variable for channel count
        int channels = ((m_modifiers & FLAGS_USE_STEREO) > 0 ? 2 : 1);
        // Example: 16 bits times 2 channels gives 32; 8-bit mono gives 8.
        int frameSize = sampleSizeInBits * channels;

        // initialize variable for endianism
        boolean bigEndian = m_bigEndian;

        // create format
        return new AudioFormat(sampleRate, encoding,
                               sampleSizeInBits, frameSize,
                               channels, bigEndian, true);
    }

    /**
     * Returns the quality (sample rate) value for the singleton GeneralMixer.
     */

    public int getQuality() {

        return m_quality;
    }

    /**
     * Returns the reverb type for the singleton GeneralMixer.
     */

    public int getReverbType() {

        return m_reverbType;
    }

    /**
     * Returns the number of samples played through this mixer.
     */

    public native long getSamplesPlayed();

    /**
     * Returns the maximum number of voices for the singleton GeneralMixer
     * for digitized sound playback.  <BR>Overall number of voices cannot exceed MAX_VOICES.
     */

    public int getSoundVoiceCount() {

        return m_soundVoiceCount;
    }

    /**
     * Returns HAE audio engine current tick.
     */

    public native  double getTick();

    /**
     * Returns the volume divisor of the singleton GeneralMixer.
     */

    public int getVolumeDivisor() {

        return m_volumeDivisor;
    }

    /**
     * Demand for big-endian machine, reporting to metaclasses.
     */

    public boolean isBigEndian() {

        return m_bigEndian;
    }

    /**
     * Opens the audio engine, complete with any previously loaded sound bank and all current
     * settings.
     */

    private native void open() throws HaeException;

    /**
     * Reengage audio engine to current audio system.
     */

    public void reengageAudio() throws HaeException {

        try {
	            // On 1.2 VMs the privileged scope is closed in the finally block. On Netscape,
	            // thread and thread-group privileges are enabled with no matching disable;
	            // failures there are only printed, and reengaging is still attempted.
	            if (environment == ENVIORNMENT_JDK12) {
	                AccessController.beginPrivileged();
	            } else if (environment == ENVIORNMENT_NETSCAPE) {
	                try {
	                    AudioSecurity.enablePrivilege.invoke(AudioSecurity.enableObject, AudioSecurity.threadArgs);
	                    AudioSecurity.enablePrivilege.invoke(AudioSecurity.enableObject, AudioSecurity.threadGroupArgs);
	                } catch(NullPointerException e){
	                    System.err.println(e);
	                } catch(InvocationTargetException e){
	                    System.err.println(e);
	                } catch(IllegalAccessException e){
	                    System.err.println(e);
	                }
	            }
	            
	            try {
	                reengageAudio0();
            } catch (HaeException e) {
	                // The exception is printed only when tracing, but it is always rethrown.
	                if (AudioEnvironment.trace)
	                    System.err.println(e);
	                
	                throw e;
            }
            
            if (AudioEnvironment.trace)
	                System.err.println("Engine Engaged.");
        }
        
        finally {
            if (environment == ENVIORNMENT_JDK12)
	                AccessController.endPrivileged();
        }
    }

    public synchronized native void reengageAudio0() throws HaeException;

    /**
     * Sets the audio modes of the mixer.  This method is most useful when
     * creating the singleton mixer/generator and using the default modes.
     */

    public native void setAudioModes( int quality, int interpolation,
                                      int modifiers ) throws HaeException;

    /**
     * Gets the hardware endianism based on the architecture string.
     */

    private void setHardwareEndianism () {

        try {

                    // Only "x86" and "sparc" are recognised; any other architecture is treated as
                    // little-endian. If os.arch is null, m_bigEndian keeps its previous static
                    // value, initially false.
                    String arch; 
                    
	            if (environment == ENVIORNMENT_JDK12) {
	                AccessController.beginPrivileged();
	            } else if (environment == ENVIORNMENT_NETSCAPE) {
	                try {
	                    AudioSecurity.enablePrivilege.invoke(AudioSecurity.enableObject, AudioSecurity.propertyReadArgs);
	                } catch(NullPointerException e){
	                    System.err.println("JavaSound check endian: " + e);
	                    // This unchecked exception leaves the constructor after construct() has
	                    // already opened the engine and set the singleton flag.
	                    throw e;
	                } catch(InvocationTargetException e){
	                    System.err.println("JavaSound check endian: " + e);
	                } catch(IllegalAccessException e){
	                    System.err.println("JavaSound check endian: " + e);
	                }
	            } 
        
	            arch = System.getProperty("os.arch");
	             
            if (arch != null) {
                if (arch.equals("x86")) {
                    m_bigEndian = false;
                } else if (arch.equals("sparc")) {
                    m_bigEndian = true;
                } else {
                    m_bigEndian = false;  // default
                }
            } 
        } finally {
            if (environment == ENVIORNMENT_JDK12){
	                AccessController.endPrivileged();
            }
        }
        
        if (AudioEnvironment.trace)
            System.err.println("Rendering to a " + (m_bigEndian ? "big endian" : "little endian") + " machine.");
    }

    /**
     * Sets the master volume of the HAE audio engine, expressed as a double
     * between 0.0 (mute) and 1.0 (max), with 1.0 representing identity (no volume
     * change); values > 1.0 are legal but will very well cause distortion.
     *
     * @param volume desired master volume
     */

    public native void setMasterVolume (double volume);

    /**
     * Sets the GeneralMixer output format.  This is identical to setAudioModes()
     * but takes an AudioFormat; the current interpolation mode is kept.
     */

    public void setOutputFormat( AudioFormat f ) throws HaeException {

        int quality      = getInterpolation();
        int interpolation;
        int modifiers    = 0;

        // Only the exact rates 11025, 22050 and 44100 map to a rate code; any other rate becomes
        // the 22 kHz code.
        switch( f.getSampleRate() ) {
        case 11025:
            interpolation = SAMPLE_RATE_11K;
            break;
        case 22050:
            interpolation = SAMPLE_RATE_22K;
            break;
        case 44100:
            interpolation = SAMPLE_RATE_44K;
            break;
        default:
            interpolation = SAMPLE_RATE_22K;
        }

        // Only exactly 16 bits sets the 16-bit flag and only exactly 2 channels sets stereo. The
        // reverb flag is never set here.
        if( f.getSampleSize() == 16 )
            modifiers = modifiers + FLAGS_USE_16;

        if( f.getChannels() == 2 )
            modifiers = modifiers + FLAGS_USE_STEREO;

        setAudioModes( interpolation, quality, modifiers );
    }

    /**
     * Sets the reverb type of the GeneralMixer.
     */

    public native void setReverbType( int reverbType ) throws HaeException;

    /**
     * Sets the soundbank for the GeneralMixer to use.
     */

    public native void setSoundbank( String soundbank ) throws HaeException;

    /**
     * Sets the number of voices for MIDI playback and digitized sound for this mixer.
     * <BR>Overall number of voices cannot exceed MAX_VOICES.
     */

    public native void setVoiceCounts( int midiVoices, int soundVoices,
                                       int volumeDivisor  ) throws HaeException;


    // convenience methods - simple calls that wrap ugly abstractions ///////////////

    /**
     * Tries to set the soundbank any legal way possible.
     */

    boolean smartSetSoundbank( String name ) {

        // Search order: the given name, else the java.soundpath property, else the default name.
        // Each is tried as-is, then under java.home/lib/audio, then against each class path entry.
        // The first success wins and is recorded in m_soundbankPath. Any exception, including
        // SecurityException from getProperty, ends the search and yields false.
        boolean soundbankNotLoaded = true;
        String path = null;

        // in the following we use a catch block to catch security exeptions thrown by
        // the use of System.getProperty(...)
        try {
            int index;


            // use passed in name
            path = name;

            // if no name, use java.soundpath property first
            if (path == null) {
	                try {
		                    if (environment == ENVIORNMENT_JDK12) {
		                        AccessController.beginPrivileged();
		                    } else if (environment == ENVIORNMENT_NETSCAPE) {
		                        try {
		                            // Only NullPointerException is caught here. Reflective access
		                            // or invocation errors reach the outer catch, which abandons
		                            // the whole search.
		                            AudioSecurity.enablePrivilege.invoke(AudioSecurity.enableObject,
		                                                                 AudioSecurity.propertyReadArgs);
                        } catch(NullPointerException  e){
                                           }
                        }
                        
                        // Consulted only when no name was passed in.
                        path = System.getProperty( "java.soundpath" );
                    } finally {
	                    if (environment == ENVIORNMENT_JDK12) {
	                        AccessController.endPrivileged();
	                    }
	                }
            }

            // if not there, use default soundbank name
            if (path == null)
                path = m_defaultSoundbankName;

            // try it here first
            try {
                // The first attempt uses the path exactly as given.
                setSoundbank( path );
                m_soundbankPath = path;
                soundbankNotLoaded = false;
            }
            catch( HaeException ee ) { soundbankNotLoaded = true; }


            // try $java.home/lib/audio/<path>
            if (soundbankNotLoaded) {
                try {
	                    if (environment == ENVIORNMENT_JDK12) {
	                        AccessController.beginPrivileged();
	                    } else if (environment == ENVIORNMENT_NETSCAPE) {
	                        try {
	                            AudioSecurity.enablePrivilege.invoke(AudioSecurity.enableObject, AudioSecurity.propertyReadArgs);
	                        } catch(NullPointerException e){
	                        }    
	                    }
	                    
	                    
                    // If java.home is unset, string concatenation yields a path starting with
                    // "null", which simply fails to load.
                    String ndir = System.getProperty( "java.home" ) +
                                  File.separatorChar + "lib" + File.separatorChar + "audio";
                    String npath = ndir + File.separatorChar + path;
                    try {
                        setSoundbank( npath );
                        m_soundbankPath = npath;
                        soundbankNotLoaded = false;
                    }
                    catch( HaeException ee ) { soundbankNotLoaded = true; }
                }
                finally {
                    if (environment == ENVIORNMENT_JDK12) {
	                        AccessController.endPrivileged();
	                    }
                }
            }

            // search the classpath
            if (soundbankNotLoaded) {
                try {
	                    if (environment == ENVIORNMENT_JDK12) {
	                        AccessController.beginPrivileged();
	                    } else if (environment == ENVIORNMENT_NETSCAPE) {
	                        try {
	                            AudioSecurity.enablePrivilege.invoke(AudioSecurity.enableObject, AudioSecurity.propertyReadArgs);
	                        } catch(NullPointerException  e){
	                        }
                    }
                    
                    // A null class path makes the StringTokenizer constructor throw
                    // NullPointerException. The outer catch turns that into a false return.
                    String classPath = System.getProperty("java.class.path");
                    StringTokenizer tok =
                    new StringTokenizer(classPath, File.pathSeparator);
                    // The loop ends at the first entry that loads a soundbank.
                    while( tok.hasMoreTokens() && soundbankNotLoaded ) {
                        String stoken = tok.nextToken();
                        try {
                            String spath = stoken + File.separatorChar + path;
                            
                            setSoundbank( spath );
                            m_soundbankPath = spath;
                            soundbankNotLoaded = false;
                        }
                        catch( HaeException ee ) {

                            // This is a textual suffix test. An entry ending in "lib" also tries
                            // <entry>/audio/<path>.
                            if (stoken.endsWith("lib")) {
                                try {
                                String ngpath = stoken + File.separatorChar + "audio" +
                                                File.separatorChar + path;
                                    setSoundbank( ngpath );
                                m_soundbankPath = ngpath;
                                soundbankNotLoaded = false;
                                }
                                catch( HaeException eee ) {}
                            }

                            if (soundbankNotLoaded) {
                                try {
                                         // Drops the last path component, so "/a/b/classes.jar"
                                         // becomes "/a/b" and a soundbank beside the jar is found.
                                         // An entry with no separator is skipped.
                                         index = stoken.lastIndexOf( File.separatorChar );
                                         if( index != -1 ) {
                                               stoken = stoken.substring( 0, index );

                                               try {
                                               String gpath = stoken + File.separatorChar + path;
                                                         setSoundbank( gpath );
                                                   m_soundbankPath = gpath;
                                                   soundbankNotLoaded = false;
                                               }
                                               catch( HaeException eee ) {

                                                      if (stoken.endsWith("lib")) {
                                                         try {
                                                         String ngpath = stoken + File.separatorChar + "audio" +
                                                                                         File.separatorChar + path;
                                                                         setSoundbank( ngpath );
                                                         m_soundbankPath = ngpath;
                                                         soundbankNotLoaded = false;
                                                         }
                                                         catch( HaeException eeee ) {}
                                                      }

                                               }
                                         }
                                }
                                catch( Exception eex ) {}
                            }
                        }
                    }
                }
                finally {
                    if (environment == ENVIORNMENT_JDK12) {
	                        AccessController.endPrivileged();
	                    }
                }
            }
        }
        catch (Exception e) {}

        // True only if one of the attempts above succeeded.
        return( !soundbankNotLoaded );
    }
}
