/*
 * Shows live video and audio from a network camera through a native decoding library, with four
 * per-slot OpenGL views plus one single view, and records, snapshots and sends Wi-Fi settings to
 * the camera. onCreate turns on a hotspot if Wi-Fi is off, wires the buttons and starts a
 * one-second timer. That timer's handler checks links, recording time and device presence, and
 * starts decoding once the camera counts as online. initAout, playAudio, closeAout, setVoutSize
 * and GL10displayCallback are the entry points for decoded audio and frames, each taking a render
 * slot index. RenderManager holds the per-slot decode and record flags they all share, and DevInfo
 * entries track devices and the slot rendering each one.
 */
package dnt.cam.wificam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.AudioManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import dnt.cam.wificam.ui.MainFragmentActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.opengles.GL10;

/**
 * The activity is also the touch listener of all five video views; onTouch maps the touched view
 * to its slot index to route drag, pinch and edge gestures.
 */
public class wificam extends Activity implements OnTouchListener {

	static {
		// Loaded once when the class initialises, before any native method below can run; if the
		// library cannot be found, UnsatisfiedLinkError is thrown and the class cannot be used.
		System.loadLibrary("ov780wifi");
	}

	/**
	 * Gesture states held in mode: DRAG after one finger goes down, ZOOM once a second finger
	 * lands more than 10 px from the first, NONE after a finger lifts from a pinch.
	 */
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	/**
	 * Most recently created instance, returned by getActivityContext.
	 */
	private static wificam sInstance;
	private final boolean	LOCALSAVE_EN = false;
	private EditText newPasswordText;
	private EditText newSSIDText;
	private String newPassword;
	private String currentPassword;
	private String newSSID;
	private String currentSSID;
	private TextView currentSSIDView;
	private TextView currentPasswordView;
	/**
	 * Together these record whether onCreate started the hotspot: Wi-Fi off and the hotspot found
	 * disabled leaves both false, and that is the only case in which WifiRestore switches the
	 * hotspot off.
	 */
	private boolean IsWifiEnabled;
	private boolean IsWifiApEnabled;
	private Context context;
	/**
	 * Timestamp fields filled from Calendar whenever a snapshot or recording file name is built.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	private int mSecond;
	/**
	 * Per-slot recording indicator, elapsed-time label and hh:mm:ss counters for slots 0 to 3; in
	 * the single-view layout only index 0's widgets are shown.
	 */
	private Button[] reclogoButton = new Button[4];
	private TextView[] rectime = new TextView[4];
	private int[] mRecHour = new int[4];
	private int[] mRecMinute= new int[4];
	private int[] mRecSecond= new int[4];
	private IntentFilter filter;
	private infoReceiver receiver;
	private Button buttonPlayBack;
	private Button buttonOption;
	private Button buttonsave;
	private Button buttoncancell;
	private View control;
	private ScrollView m_Scroll;
	
	/**
	 * Hotspot state codes; onCreate compares getWifiApState() modulo 10 against
	 * WIFI_AP_STATE_DISABLED.
	 */
	private final int WIFI_AP_STATE_UNKNOWN = -1;
	private final int WIFI_AP_STATE_DISABLING = 0;
	private final int WIFI_AP_STATE_DISABLED = 1;
	private final int WIFI_AP_STATE_ENABLING = 2;
	private final int WIFI_AP_STATE_ENABLED = 3;
	private final int WIFI_AP_STATE_FAILED = 4;
	private Aout mAout;
	private AudioManager mAudioManager;
	/**
	 * Volume gesture values: currentVolume is captured at touch-down and tempVolume is the value
	 * computed from the drag; startVolume is read once in onCreate.
	 */
	public int currentVolume;
	public int maxVolume;
	public int tempVolume;
	public int startVolume;
	
	/**
	 * Window brightness in 0..1: startBrightness comes from the system setting, currentBrightness
	 * is captured at touch-down and tempBrightness is the last value a drag set, so the next drag
	 * continues from it.
	 */
	public float currentBrightness;
	private Button ssButton;

	public float tempBrightness;
	public float startBrightness;
	
	public Boolean startAutoBright;
	private Button recButton;
	/**
	 * Indices 0 to 3 are the per-slot views and 4 is the single view; mVout holds the renderer for
	 * the view at the same index.
	 */
	public GLSurfaceView mGLView[] = new GLSurfaceView[5];
	private Vout mVout[] = new Vout[5];
	/**
	 * Width and height pairs sent to the native side by ResUpdate; res_index 0 (320x240) is used
	 * in the four-view layout and 1 (640x240) in the single view.
	 */
	public int res_array[][] = {{320,240},{640,240},{1280,720},{1280,480}};
	public int res_index ;
	/**
	 * Highest devinfo index treated as present; checkonline resets it to 1 each tick and walks
	 * entries 0 up to it, and infoReceiver increments it for each new device.
	 */
	public int presentTotalCameraNum = -1;
	/**
	 * Counted down once per status tick; doSwitch sets it to 5 and gives up its frame-size wait
	 * when it reaches zero.
	 */
	private int timeout;
	private Timer upstatus_timer;
	private TimerTask upstatus_timertask;

	/**
	 * Pinch and drag tracking: start is the touch-down point, mid the pinch centre, oldDist the
	 * finger distance when the pinch began.
	 */
	int mode = NONE;
	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist = 1.0f;
	float scale = 1.0f;
	float lastscale = 1.0f;
	private boolean IsDraged = false;
	private boolean IsZoomed = false;
	/**
	 * Set when devBeginDecoding starts a stream and cleared by checkonline; while it is false and
	 * device 0 is online, the status tick tries to start decoding.
	 */
	public boolean working = false;

	/**
	 * Shared render bookkeeping: curIdx is the selected slot, LayoutMode is 0 for four views and 1
	 * for the single view, and the arrays flag per slot a running native decoder and an active
	 * recording.
	 */
	class RenderManager{
		int curIdx = 0; 
		int LayoutMode = 0;
		boolean native_working[] = new boolean[4];
		boolean IsRecording[] = new boolean[4];
		
		/**
		 * audioIdx is the slot whose audio is played (-1 for none), totalRenderNum counts running
		 * decoders, and audioInited makes audio output setup happen once.
		 */
		public int audioIdx = -1;
		public int totalRenderNum = 0;
		public boolean audioInited = false;
	}
	
	public RenderManager mRenderManager;
	/**
	 * One discovered device: its address and name, an online countdown refreshed to 10, and the
	 * slot rendering it (RenderIdx is -1 while IsOnRender is false).
	 */
	class DevInfo{
		String name;
		String ipaddr;
		int avol;
		boolean IsOnRender;
		int RenderIdx;
		int online;
		Button button;
		
		DevInfo() {
			this.IsOnRender = false;
			this.RenderIdx = -1;
		}
	}
	/**
	 * Eight device entries; entry 0 uses the main view button, entries 1 to 7 the hidden list
	 * buttons.
	 */
	private DevInfo devinfo[];
	private RecListener recordLis;
	private updateListener updateLis;
	private surfaceListener surfLis;
	private ChangeDispMode dispmodeLis;
	/**
	 * Scroll_start_position records the device list's scroll offset at each touch-down.
	 */
	public int Scroll_start_position;
	private int Scroll_position; 
	
	protected GL10 gl;
	
	
	/**
	 * Records the context passed to each view creation in the context field, then defers to the
	 * default implementation.
	 */
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		this.context = context;
		return super.onCreateView(name, context, attrs);
		
		}

	/**
	 * Distance in pixels between the first two pointers, used to detect and scale a pinch.
	 */
	private float spacing(MotionEvent event)
	{	
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	
	/**
	 * Stores the midpoint of the first two pointers in point.
	 */
	private void midPoint(PointF point, MotionEvent event)
	{
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	
	/**
	 * Wires listeners to the main buttons and video views; it must run after onCreate has looked
	 * up every button and built the listener objects.
	 */
	private void main_button_set(){
		buttonPlayBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();							
				intent.setClass(wificam.this, MainFragmentActivity.class);
				startActivity(intent);
			}
		});
		
				buttonOption.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The Wi-Fi settings dialog is only offered while the current slot is
						// decoding, because sendUDC drops the command otherwise.
						final int idx = mRenderManager.curIdx;
					
						if(mRenderManager.native_working[idx]) {
						   final AlertDialog dlg = new AlertDialog.Builder(wificam.this).create();
						   dlg.setTitle("WIFI");
						   View setwifiView = LayoutInflater.from(wificam.this).inflate(R.layout.setwifi, null);
						   dlg.setView(setwifiView);					
						   newSSIDText = (EditText) setwifiView.findViewById(R.id.SSIDName);
						   newPasswordText = (EditText) setwifiView.findViewById(R.id.passwordText);
						   buttonsave = (Button)setwifiView.findViewById(R.id.button1);
						   buttoncancell = (Button)setwifiView.findViewById(R.id.button2);
				           buttonsave.setOnClickListener(new OnClickListener() {
				        	   @Override
				        	   public void onClick(View v) {
				        		   // Lengths are byte counts in the platform default charset, so a
				        		   // multi-byte character counts more than once. An empty or
				        		   // over-16-byte SSID refocuses the SSID field, a password
				        		   // outside 8 to 16 bytes refocuses the password field, and the
				        		   // dialog stays open in both cases.
				        		   currentSSID = newSSIDText.getText().toString().trim();
				        		   currentPassword = newPasswordText.getText().toString().trim();
				        		   int SSIDlength=currentSSID.getBytes().length;
				        		   int passwordLength=currentPassword.getBytes().length;
				        		   if(!newSSIDText.getText().toString().trim().equals("")&&SSIDlength<=16) {
				        			   if(passwordLength>=8&&passwordLength<=16){
				        				   		// The four branches differ only in zero padding: a
				        				   		// length of 16 has two hex digits ("10") and shorter
				        				   		// lengths one, so each prefix stays 8 characters.
				        				   		// E.g. SSID "cam" with an 8-byte password gives
				        				   		// "04000003SSIDcam08000008PASSWORD" followed by the
				        				   		// password.
				        				   		String SSIDlengthHex = Integer.toHexString(SSIDlength);
				        						String passwordLengthHex = Integer.toHexString(passwordLength);
				        						// Each field: 8-digit hex length prefix, tag, value
				        						String strcmd ="";
				        						 if(SSIDlength<16&&passwordLength<16){
				        								 strcmd = "0400000"+SSIDlengthHex+"SSID"+currentSSID+"0800000"+passwordLengthHex+"PASSWORD"+currentPassword;
				        									} 
				        						 else if(SSIDlength==16&&passwordLength<16){
				        								 strcmd ="040000" +SSIDlengthHex+"SSID"+currentSSID+"0800000"+passwordLengthHex+"PASSWORD"+currentPassword ;	 
				        								}
				        						 else if(SSIDlength<16&&passwordLength==16){
				        								 strcmd ="0400000"+SSIDlengthHex+"SSID"+currentSSID+"080000"+passwordLengthHex+"PASSWORD"+currentPassword;
				        						 	}
				        						 else if (SSIDlength==16&&passwordLength==16){
				        								 strcmd ="040000"+SSIDlengthHex+"SSID"+currentSSID+"080000"+passwordLengthHex+"PASSWORD"+currentPassword ;	
				        							}						
														// The command goes to the current slot through
														// sendUDC, and the dialog closes whether or not a
														// decoder is still running.
														byte[] bytecmd =strcmd.getBytes();
														sendUDC(bytecmd,bytecmd.length);  			
														dlg.dismiss();									
												}
												else{
													newPasswordText.requestFocus();
												}
				        		   			}
				        		   
				        		   else{
				        			   	newSSIDText.requestFocus();								
				        			   }
				        	   		}
				           	  	});
						   		buttoncancell.setOnClickListener(new OnClickListener(){
				        		   @Override
				        		   public void onClick(View v) {
				        			   dlg.cancel();
				        		   			}
				        	   });
				           dlg.show();
						   }   
				  }      
				});
				
				
				
				// Tapping any of the five video views runs surfLis.
				for( int i=0;i<5;i++) { 
					mGLView[i].setOnClickListener(surfLis);
				}
				
				
				
				ssButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final int idx = mRenderManager.curIdx;
						// the snapshot is of camera 0's last frame: none before its first
						if(mRenderManager.native_working[idx] && mVout[0].hasReceivedFrame) {
							// hasSnapshot on renderer 0 makes GL10displayCallback write camera 0's
							// last frame to a PNG; this call passes a zero-filled 640x240 buffer
							// for view 4, so the write happens at once and view 4 is also given
							// that buffer and redrawn.
							mVout[0].hasSnapshot = true;
							byte[] barr = new byte[640*240*1];
							GL10displayCallback(barr,4);
							
							

						}
					}
				});
				
				// Record taps go to RecListener and taps on device 0's button to ChangeDispMode.
				recButton.setOnClickListener(recordLis);
				devinfo[0].button.setOnClickListener(dispmodeLis);
	}
	
	/**
	 * Runs cmd with stderr merged into stdout, reads the output in 1024-byte chunks until end of
	 * stream and returns it as one string; on any exception the trace is printed and whatever was
	 * read so far, possibly empty, is returned.
	 */
	public String cmdExecute(String[] cmd, String workdirectory) {
			String result = "";
			try {
			ProcessBuilder builder = new ProcessBuilder(cmd);
			if (workdirectory != null)
			builder.directory(new File(workdirectory));
			builder.redirectErrorStream(true); 
			Process process = builder.start();
	
			InputStream in = process.getInputStream();
			byte[] re = new byte[1024];
			int len;
	
			while ((len = in.read(re)) != -1) {
			result = result + new String(re, 0, len);
			}
			in.close();
			} catch (Exception ex) {
			ex.printStackTrace();
			}
			return result;
	}

	/**
	 * Returns the text of /proc/cpuinfo as printed by cat, or an empty string if the command could
	 * not be run.
	 */
	String getCPUInfo() {
		String s=null;
	try {
				s = this.cmdExecute(new String[] { "/system/bin/cat","/proc/cpuinfo"}, "/system/bin/");
	} catch (Exception e) {
	}
		return s;	
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: window features are requested before setContentView, views are
        // looked up before main_button_set wires them, and the status timer starts last, followed
        // by doSwitch.
        Log.d("ov780wifi", "Decoder onCreate");
        super.onCreate(savedInstanceState);
	    sInstance = this;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,          
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.main);
        
        // When Wi-Fi is off and the hotspot is reported disabled, the hotspot is switched on with
        // an open configuration.
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        IsWifiEnabled = wifiManager.isWifiEnabled();
        if(IsWifiEnabled == false) {
        	
        	Log.d("ov780wifi", "WIFI disabled, set to AP mode");
        	WifiConfiguration config = new WifiConfiguration();
        	config.SSID = "ComNet";
        	config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        	WifiApManager wapm = new WifiApManager(this);
        	// Android 4.0 moved the hotspot states up by 10 (disabled is 11 there)
        	if(wapm.getWifiApState() % 10 == WIFI_AP_STATE_DISABLED) {
        		wapm.setWifiApEnabled(config, true);	
        		IsWifiApEnabled = false;
        	}
        	else {
        		// A reflection failure makes getWifiApState return 4, which is not DISABLED, so
        		// the hotspot counts as already on and WifiRestore will leave it alone.
        		IsWifiApEnabled = true;
        	}
        } else {
        	System.out.println("wifi is opened");
    	}		
       
       
		// All four slots start with no decoder and no recording.
		mRenderManager = new RenderManager();
		for(int i=0;i<4;i++) {
			mRenderManager.native_working[i]  = false;
			mRenderManager.IsRecording[i] = false;
		}
		mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		startVolume=mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	       
        // The auto-brightness mode and brightness are read once here; only startBrightness seeds
        // the drag gesture.
        ContentResolver resolver = wificam.this.getContentResolver();  
	    startAutoBright = isAutoBrightness(resolver);

		// System brightness is 0..255, window brightness is 0..1
		startBrightness = getScreenBrightness(this)*(1f/255);
		tempBrightness= startBrightness;
		
		 m_Scroll = (ScrollView) findViewById(R.id.ScrollView1);
        
        Intent myintent;
		// Starts the OVBroadcast service with the extra alertmode set to "0".
		myintent = new Intent(this, OVBroadcast.class);
		myintent.putExtra("alertmode", "0");
		startService(myintent);
	
		// All eight device entries exist before the receiver is registered, since onReceive
		// indexes devinfo directly.
		devinfo = new DevInfo[8];
		for(int i=0;i<8;i++) {
			devinfo[i] = new DevInfo();
			devinfo[i].online = 0;
		}
		devinfo[0].button = (Button) findViewById(R.id.buttonView);
		devinfo[1].button = (Button) findViewById(R.id.DEV1start);
		devinfo[2].button = (Button) findViewById(R.id.DEV2start);
		devinfo[3].button = (Button) findViewById(R.id.DEV3start);
		devinfo[4].button = (Button) findViewById(R.id.DEV4start);
		devinfo[5].button = (Button) findViewById(R.id.DEV5start);
		devinfo[6].button = (Button) findViewById(R.id.DEV6start);
		devinfo[7].button = (Button) findViewById(R.id.DEV7start);
		HideDevList();
		receiver = new infoReceiver();
		filter = new IntentFilter();
		// Device announcements arrive as this broadcast action; infoReceiver adds or refreshes a
		// devinfo entry.
		filter.addAction("com.example.OV780wifi.devbd");
		this.registerReceiver(receiver,filter);
         
		mGLView[0] = (GLSurfaceView) findViewById(R.id.surface_view);
		mGLView[1] = (GLSurfaceView) findViewById(R.id.surface_view1);
		mGLView[2] = (GLSurfaceView) findViewById(R.id.surface_view2);
		mGLView[3] = (GLSurfaceView) findViewById(R.id.surface_view3);
		mGLView[4] = (GLSurfaceView) findViewById(R.id.single_view);
		
		// Each view gets its own Vout renderer and only redraws when requestRender is called,
		// which GL10displayCallback does for every frame.
		for( int i=0;i<5;i++) {   
			mGLView[i].setOnTouchListener(this);
			mVout[i]  = new Vout(this);
			mGLView[i].setRenderer(mVout[i]);
			mGLView[i].setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
   
		}
		
		// The single view starts hidden; doSwitch at the end of onCreate switches to it.
		mGLView[4].setVisibility(GLSurfaceView.INVISIBLE);
		
		
		mAout = new Aout();
		control = findViewById(R.id.control);
		buttonPlayBack = (Button) findViewById(R.id.playBack);
		buttonOption = (Button) findViewById(R.id.buttonOption);
		ssButton= (Button) findViewById(R.id.buttonSnapshot);
		recButton = (Button) findViewById(R.id.buttonRecord);
		reclogoButton[0] = (Button) findViewById(R.id.buttonrecLogo);
		reclogoButton[1] = (Button) findViewById(R.id.buttonrecLogo1);
		reclogoButton[2] = (Button) findViewById(R.id.buttonrecLogo2);
		reclogoButton[3] = (Button) findViewById(R.id.buttonrecLogo3);
		rectime[0] = (TextView) findViewById(R.id.rectime);
		rectime[1] = (TextView) findViewById(R.id.rectime1);
		rectime[2] = (TextView) findViewById(R.id.rectime2);
		rectime[3] = (TextView) findViewById(R.id.rectime3);
		updateLis = new updateListener();
		surfLis = new surfaceListener();
		dispmodeLis = new ChangeDispMode();
		recordLis = new RecListener();

		main_button_set();
		// Hides every recording indicator, since nothing records yet.
		for (int i = 0;i<4;i++) ShowRecLogo(i); 
		// Touches on the device list are passed straight to the ScrollView and always consumed,
		// after noting the scroll offset at touch-down.
		m_Scroll.setOnTouchListener(new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() ==  MotionEvent.ACTION_DOWN){
				Scroll_start_position  = m_Scroll.getScrollY();		
			};
			m_Scroll.onTouchEvent(event);
			return true;
				
			}
		}		
		);
		// Record, snapshot and Wi-Fi buttons stay disabled until the status tick sees device 0
		// online.
		recButton.setEnabled(false);
		ssButton.setEnabled(false);
		buttonOption.setEnabled(false);
		// Created on the main thread, so handleMessage runs there and may touch views; the Timer
		// thread only posts what=1 messages to it.
		final Handler upstatus_handler = new Handler() {
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	            case 1:
	        		// Each of the four slots gets its status, recording time and link check per
	        		// tick. devBeginDecoding and the button enabling sit in the same loop; once a
	        		// pass has started a stream, working is true and later passes skip
	        		// devBeginDecoding.
	        		for (int i = 0;i<4;i++) {
	        			updateStatus(i);
		        	 	updateRectime(i);
		        	 	CheckLinkLost(i);
						if(!working && devinfo[0].online > 0) devBeginDecoding();
						
                        if( devinfo[0].online > 0 ){
                            recButton.setEnabled(true);
                            ssButton.setEnabled(true);
                            buttonOption.setEnabled(true);}
                        
                        else{
                            recButton.setEnabled(false);
                            ssButton.setEnabled(false);
                            buttonOption.setEnabled(false);}
	        		}
					// checkonline runs after the slot checks and pins device 0 online, so on the
					// first tick device 0 still reads 0 and decoding and the buttons wait for the
					// second tick.
					checkonline();
					if(timeout>0)timeout--;
					
	    			break;
				
	            }
	            super.handleMessage(msg);
	        }
		};
	
		upstatus_timer = new Timer();
		upstatus_timertask = new TimerTask() {
			public void run() {
		    Message message = new Message();
		    message.what = 1;
		    upstatus_handler.sendMessage(message);
		}
	};
	
		// First tick after one second, then one every second.
		upstatus_timer.schedule(upstatus_timertask, 1000, 1000);
		// LayoutMode starts at 0, so this switches to the single view; no decoder runs yet, so no
		// resolution change or wait happens.
		doSwitch();
    }
    
    /**
     * Starts decoding into the current slot for each device that has an address but no slot. The
     * else belongs to the IsOnRender test, so entries without an address are skipped. Before
     * starting, any device already bound to this slot is released, the old decoder is ended, and
     * the slot is re-initialised with the resolution for the current layout.
     */
    public void devBeginDecoding() {
    	final int idx = mRenderManager.curIdx;
    	for(int i=0;i<8;i++) {
			if(devinfo[i].ipaddr != null) 
				if(devinfo[i].IsOnRender) { 
					continue;
				
				} 
			else {
				for(int j=0;j<8;j++) {
				    if(devinfo[j].IsOnRender && devinfo[j].RenderIdx == idx)  {
				    	devinfo[j].button.setBackgroundResource(R.drawable.button_webcam_connect);
						devinfo[j].ipaddr = null;
						devinfo[j].online = 10;
						devinfo[j].IsOnRender = false;
						devinfo[j].RenderIdx = -1;
					}
				}
				endDecoding(idx);
				nativeInit2(idx);
				// The single view (LayoutMode 1) uses res_index 1, 640x240; the four-view layout
				// uses 320x240.
				if(mRenderManager.LayoutMode == 0)  res_index = 0;
	    		else res_index = 1;
	    		ResUpdate(idx);

				devinfo[i].button.setBackgroundResource(R.drawable.button_webcam_connect);
				devinfo[i].IsOnRender = true;
	    		devinfo[i].RenderIdx = idx;
	    		working = true;
			
		  	    startDecoding(devinfo[i].ipaddr, idx); 
		  		}
			}
    }


    
    @Override
    protected void onDestroy() {
        Log.d("ov780wifi", "Decoder onDestroy");
        super.onDestroy();
        WifiRestore();
        System.exit(0);
        return;
    }

    @Override
    protected void onPause() {
        Log.d("ov780wifi", "Decoder onPause");
        super.onPause();
        
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }
    
    @Override
    protected void onRestart() {
    	
	super.onRestart();
    }
 
    @Override
    protected void onResume() {
		super.onResume();
    }

    /**
     * Switches the hotspot off only in the case where onCreate switched it on: Wi-Fi was off and
     * the hotspot was found disabled.
     */
    public void WifiRestore() {
	  
    	if((IsWifiEnabled == false)&&(IsWifiApEnabled == false)) {
			
			WifiConfiguration config = new WifiConfiguration();
			config.SSID = "ComNet";
        	config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        	WifiApManager wapm = new WifiApManager(this);
        	wapm.setWifiApEnabled(config, false);
           
        }

    }
    
    /**
     * Returns the instance set in onCreate, or null before any onCreate has run.
     */
    public static wificam getActivityContext() {
        return sInstance;
    }

    /**
     * Sends the width and height at res_index to the native decoder of slot idx.
     */
    public void ResUpdate(int idx) {
    	nativeSetRes2(res_array[res_index][0], res_array[res_index][1], idx);
    }

    /**
     * Steps res_index down within 0..3 and applies it to the current slot; at 0 nothing is sent.
     */
    public void ResDec() {
    	if(res_index > 0 ) {
    		res_index--;
    		ResUpdate(mRenderManager.curIdx);
    	}
    }
    
    /**
     * Steps res_index up; at the last index, 3, nothing is sent.
     */
    public void ResInc() {
    	if(res_index < res_array.length-1) {
    		res_index++;
       		ResUpdate(mRenderManager.curIdx);
    	}
    }
    /**
     * Audio output is shared by all slots: only the first call initialises it, and later calls for
     * other slots keep its sample rate and channel count.
     */
    public void initAout(int sampleRateInHz, int channels, int samples, int idx) {
	  	Log.d("ov780wifi", "Opening the java audio output");
    	if(mRenderManager.audioInited==false) {
    		Log.d("ov780wifi", "audio init");
	  		mAout.init(sampleRateInHz,channels,samples);	
    		mRenderManager.audioInited = true;
    	} else {
	  		Log.d("ov780wifi", "audio inited, do nothing");   		
    	}
    }
    
    /**
     * Drops audio from every slot except audioIdx, so only one stream is heard.
     */
    public void playAudio(byte[] audioData,int bufferSize,int nbSamples, int idx){
    	if(idx == mRenderManager.audioIdx) mAout.playBuffer(audioData,bufferSize,nbSamples); 
    }
    
    /**
     * Releases the shared output only while exactly one decoder is counted as running; otherwise
     * it stays open for the others.
     */
    public void closeAout(int idx) {
	  	Log.d("ov780wifi", "Closing the java audio output");
    	if(mRenderManager.totalRenderNum == 1) {
	  		Log.d("ov780wifi", "audio deinit");
    		mAout.release();
    		mRenderManager.audioInited = false;
    	} else {
	  		Log.d("ov780wifi", "more than one are rendering, do nothing");  	
    	}
    }
    
    /**
     * Runs once per tick. Device 0 is pinned online at 10 and the count set to 1, so the loop
     * visits entries 0 and 1. An entry at online 0 or below is removed by shifting the next entry
     * down, the slot numbered by the count is ended and the count drops; otherwise online counts
     * down, reset to 10 while it renders. E.g. entry 1 at 0 copies entry 2 into it, ends slot 1,
     * clears working and drops the count to 0, ending the loop.
     */
    public void checkonline() {
    	
    	int i,j;
    	// The camera is always reported as present at its fixed address
    	devinfo[0].ipaddr = "192.168.2.103";
    	devinfo[0].name = "WIFICAM";
    	devinfo[0].avol = 0;
    	devinfo[0].online = 10;
        
        presentTotalCameraNum = 1;
    
        for(i=0;i<=presentTotalCameraNum;i++) {
	    	if(devinfo[i].online <= 0) {
	    		for(j=i; j<=presentTotalCameraNum; j++) {
	    			devinfo[j].avol = devinfo[j+1].avol;
	    			devinfo[j].name = devinfo[j+1].name;
	    			devinfo[j].ipaddr = devinfo[j+1].ipaddr;
	    			devinfo[j].online = devinfo[j+1].online;
	    		    devinfo[j].IsOnRender = devinfo[j+1].IsOnRender;
	    		    devinfo[j].RenderIdx = devinfo[j+1].RenderIdx;
	    		    if(devinfo[j].IsOnRender) {
	        			devinfo[j].button.setBackgroundResource(R.drawable.button_webcam_connect);
	    			} else {
	        			devinfo[j].button.setBackgroundResource(R.drawable.button_webcam_connect);
	    			}
	    			
	    		}
	    		devinfo[presentTotalCameraNum].button.setBackgroundResource(R.drawable.button_webcam_unconnect);
	    		endDecoding(presentTotalCameraNum);
	    		working =false;  
	    		Log.d("ov780wifi", "setBackgroundResource .webcam1");
	    		
	    		presentTotalCameraNum--;
	    	} else {
	    		devinfo[i].online--;
	    		Log.d("ov780wifi", "devinfo[0].online");
	    		if(devinfo[i].IsOnRender) devinfo[i].online = 10;
	    		 
	    	}
    	}


    }
    
    /**
     * When the native side reports a lost link on a running slot, the first device bound to that
     * slot is released: its decoder ends, its address is cleared and online is set back to 10.
     */
    public void CheckLinkLost(int idx) {
    	if(mRenderManager.native_working[idx]) {
    	
	    	if(nativelinklost2(idx)!=0)
	    	 {
	    		for(int j=0;j<8;j++) {
					if(devinfo[j].RenderIdx == idx)  {
				    	devinfo[j].button.setBackgroundResource(R.drawable.button_webcam_connect);
			    		endDecoding(idx);
			    		devinfo[j].ipaddr = null;
				    	devinfo[j].online = 10;
				    	devinfo[j].IsOnRender = false;
				    	devinfo[j].RenderIdx = -1;
				    	break;
					}
	        	}
	    

	    	} 
    	}
    }
    
    /**
     * Records a new frame size for slot idx and makes its renderer re-initialise; in the
     * single-view layout view 4's renderer gets the same size, whichever slot reported it.
     */
    public void setVoutSize(int w, int h, int idx) {
    	mVout[idx].frameWidth = w;
    	mVout[idx].frameHeight = h;
    	mVout[idx].mustInit = true;
    	if(mRenderManager.LayoutMode == 1) {
        	mVout[4].frameWidth = w;
        	mVout[4].frameHeight = h;
        	mVout[4].mustInit = true;
    	}
    }
    /**
     * Hands a decoded frame to the renderer of slot idx and asks its view to redraw; in the
     * single-view layout the current slot's frame is also shown on view 4. A pending snapshot is
     * written first, from renderer 0's image rather than this frame.
     */
    public void GL10displayCallback(byte[] image, int idx){
		mVout[idx].image = image;
		mVout[idx].hasReceivedFrame = true;
		
		if(mVout[0].hasSnapshot)
		 { 
			 System.out.println("-----------hassnapshotshot------");
			 // Expand little-endian RGB565 pixels to opaque ARGB
			 int[] rgb = new int[mVout[0].image.length];
			 int j=0;
			 for(int i =0;  i < mVout[0].image.length-1; i+=2) {
			  int rgb565 =    (mVout[0].image[i]&0x00ff) | ((mVout[0].image[i+1]&0xff)<<8);
			  int b5 = rgb565 & 0x0000001f;               
			  int g6 = (rgb565 >> 5) & 0x0000003f;                   
			  int r5 = (rgb565 >> 11) & 0x0000001f;                 
			  // Each 5- or 6-bit channel is widened to 8 bits by repeating its top bits: r5 31
			  // gives 248|7 = 255 and r5 16 gives 128|4 = 132.
			  int b = (b5 << 3) | (b5 >> 2);               
	          int g = (g6 << 2) | (g6 >> 4);                 
	          int r = (r5 << 3) | (r5 >> 2);            
	          rgb[j++] =  r << 16 | g << 8 | b | 0xff000000;
			 }  
			
			   // The bitmap is 640x240 whatever the frame size, and createBitmap needs at least
			   // 153600 values in rgb.
			   Bitmap bmp = Bitmap.createBitmap(rgb, 640, 240, Bitmap.Config.ARGB_8888); 
			
			  try {	
                  Calendar c = Calendar.getInstance();
          	    mYear=c.get(Calendar.YEAR);
          	    mMonth=c.get(Calendar.MONTH)+1;
          	    mDay=c.get(Calendar.DAY_OF_MONTH);
          	    mHour=c.get(Calendar.HOUR_OF_DAY);
          		mMinute=c.get(Calendar.MINUTE);	
          		mSecond=c.get(Calendar.SECOND);
          		// The name follows YYYY-MM-DD_HH-MM-SS.png with fields below 10 zero-padded, e.g.
          		// month 3 becomes 03; a second snapshot in the same second overwrites the first.
          		StringBuilder sb = new StringBuilder();
          		
          		sb.append("/DCIM/").append(mYear).append("-");
          		if(mMonth<10) sb.append(0);
          		sb.append(mMonth).append("-");
          		if(mDay<10) sb.append(0);
          		sb.append(mDay).append("_");
          		if(mHour<10) sb.append(0);
          		sb.append(mHour).append("-");
          		if(mMinute<10) sb.append(0);
          		sb.append(mMinute).append("-");
          		if(mSecond<10) sb.append(0);
          		sb.append(mSecond).append(".png");
				File f = new File( Environment.getExternalStorageDirectory() +  sb.toString());     	            
				// Creates DCIM under external storage if needed; an I/O error is printed and the
				// snapshot flag is still cleared below.
				f.getParentFile().mkdirs();
		        f.createNewFile();        
		          FileOutputStream fos;              
                    fos = new FileOutputStream(f);
		            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);	
		            try {           
		            	fos.flush();	        
                    } catch (IOException e) {                
                    	e.printStackTrace();   
                    }           
                     try {               
                    	 fos.close();     
                     } catch (IOException e) {                
                    	 e.printStackTrace();    
                     }           
			  } catch (FileNotFoundException e) {            
				  e.printStackTrace();   
			  } catch (IOException e) {                  
				  e.printStackTrace();        
			  }
			mVout[0].hasSnapshot = false;
			
		 }
		
		mGLView[idx].requestRender();
		if(mRenderManager.LayoutMode == 1 && mRenderManager.curIdx == idx) {
			mVout[4].image = image;
			mVout[4].hasReceivedFrame = true;
			mGLView[4].requestRender();

		}
    }
    
    /**
     * Receives a user-data reply of the given length and only logs it.
     */
    public void usr_ack_handler_cb(byte[] usrdata, int length){
        Log.d("ov780wifi", "user ack handler called");
    	
    }
    
    
    
    /**
     * A non-null address makes this slot the audio source, counts it as running and starts the
     * native stream; these counters are undone in endDecoding.
     */
    public void startDecoding(String ipaddr, int idx) {
        Log.d("ov780wifi", "Decoder startDecoding");
        if(ipaddr == null) {

            Log.e("ov780wifi", "Decoding ipaddr empty");
        } else {
        	mRenderManager.totalRenderNum++;
        	mRenderManager.audioIdx = idx;
            mRenderManager.native_working[idx] = true;
            nativeStart2(ipaddr, idx);

        }

    }

    /**
     * Does nothing for a slot that is not running, so a second call is harmless. Otherwise
     * recording stops first, the native stream exits, and if this slot carried the audio the
     * lowest running slot takes over, or -1 if none: ending slot 2 while 0 and 3 run moves audio
     * to 0.
     */
    public void endDecoding(int idx) {
    	Log.d("ov780wifi", "endDecoding");
    	int i=-1;
    	if(mRenderManager.native_working[idx] == false) {
    		Log.d("ov780wifi", "native not working, do nothing in endDecoding");
    	} else {
    		if(mRenderManager.IsRecording[idx]) {
    			localsavestop2(idx);
				mRenderManager.IsRecording[idx] = false;
				ShowRecLogo(idx);
    		}
    		nativeExit2(idx);
        	mRenderManager.totalRenderNum--;
        	mRenderManager.native_working[idx] = false;
        	
        	if(mRenderManager.audioIdx == idx) {
                for( i=0; i < 4; i++)
                   if(mRenderManager.native_working[i] == true) {
                	   mRenderManager.audioIdx = i;
                	   break;
                   }
                if(i == 4) mRenderManager.audioIdx = -1;
        	}
        	updateStatus(idx);
    	}
    	return;

    }

    public void updateStatus(int idx) {
    		if(mRenderManager.LayoutMode == 1 && idx != mRenderManager.curIdx) {
    		}
    }
      
    public void showMessage() {
    }
    
	/**
	 * Cycles the display mode 0, 1, 2, 0 on the current slot's renderer, or on view 4's in the
	 * single-view layout; mode 3, which zooming sets, goes back to 0. Ignored while the current
	 * slot is not decoding.
	 */
	public void changeDispMode() {
		int idx = mRenderManager.curIdx;
		if(mRenderManager.native_working[idx] == false) return; 
		if(mRenderManager.LayoutMode == 1) idx = 4;
		if(mVout[idx].dispmode == 3) mVout[idx].dispmode = 0;
		else mVout[idx].dispmode++;
		if(mVout[idx].dispmode == 3) mVout[idx].dispmode = 0;
		mVout[idx].chgdispmode = true;
	}
    
    /**
     * Shows or removes the control bar; GONE also frees its layout space.
     */
    public void ShowCtrl(boolean lIsShow) {
    	if(lIsShow== true) control.setVisibility(View.VISIBLE);
    	else control.setVisibility(View.GONE);
    }
    
    /**
     * Hides the device list and the buttons of devices 1 to 7; device 0's button stays.
     */
    public void HideDevList() { 
    	
		m_Scroll.setVisibility(ScrollView.GONE);
		devinfo[1].button.setVisibility(View.GONE);		
		devinfo[2].button.setVisibility(View.GONE);		
		devinfo[3].button.setVisibility(View.GONE);		
		devinfo[4].button.setVisibility(View.GONE);		
		devinfo[5].button.setVisibility(View.GONE);		
		devinfo[6].button.setVisibility(View.GONE);
		devinfo[7].button.setVisibility(View.GONE);
    }
    
	/**
	 * The loop leaves idx at 4 for the single view, since it matches none of views 0 to 3, so
	 * gestures there act on renderer 4.
	 */
	public boolean onTouch(View v, MotionEvent event)
	{
		int idx;
		for(idx=0;idx<4;idx++) {
			if(v == mGLView[idx]) break;
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
			// Captures volume and brightness as the base for edge drags; returning false lets the
			// view's own click handling see the press.
			case MotionEvent.ACTION_DOWN:
				start.set(event.getX(), event.getY());
				mode = DRAG;
				currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				currentBrightness = tempBrightness;
				return false;
			// Lifting one finger of a pinch commits the zoom and sets NONE, so the remaining
			// finger does not start a drag.
			case MotionEvent.ACTION_POINTER_UP:
		
				mode = NONE;
				endzoom(idx);
				return true;
			// Fingers 10 px apart or closer do not start a zoom; OnDragEnd then commits any drag
			// already under way.
			case MotionEvent.ACTION_POINTER_DOWN:
				scale = 1.0f;
				oldDist = spacing(event);
				if (oldDist > 10f)
				{
					midPoint(mid, event);
					mode = ZOOM;
					beginzoom(idx);
				}

				return OnDragEnd(idx);
			case MotionEvent.ACTION_UP:
				if(mode == ZOOM){
					endzoom(idx);
					return true;
				} else if(mode == DRAG) {
					return OnDragEnd(idx);
				} else if(mode == NONE) {
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:

				// Moves of 10 px or less from the touch-down point are ignored so a tap still
				// counts as a click; larger ones go to OnDrag with the offset from touch-down.
				if(mode == DRAG) {
					float x = event.getX();
					float y = event.getY();

					x = x - start.x;
					y = y - start.y;

					float dragspacing = FloatMath.sqrt(x * x + y * y);


					if(dragspacing >10f)
					{
						OnDrag(x,y,idx);
						return true;
					} else {
						return false;
					}
				}

				if(mode == ZOOM) {
					float newDist = spacing(event);
					if(newDist > 10f)
					{
						// The scale is relative to the pinch start: fingers moving from 100 px to
						// 150 px apart give 1.5.
						float tScale = newDist / oldDist;
						scale = tScale;
						zoomdisplay(tScale,idx);
						return true;
					} else{
						return false;
					}
				}

				return false;
			default:
				return false;
		}
		return true;
	}
		
		
	
	/**
	 * Acts only after OnDrag has marked a drag; it clears the mark and commits the result for the
	 * area where the touch began. In the single-view layout the running check uses the current
	 * slot.
	 */
	private boolean OnDragEnd(int idx){
		if(IsDraged == false) 
			return false;	
		else 
			IsDraged = false;	
		if(mRenderManager.LayoutMode == 1) {
			if(mRenderManager.native_working[mRenderManager.curIdx]==false) return true;
		} else {
			if(mRenderManager.native_working[idx]==false) return true;
		}
		switch(DragArea(idx)){
		case 0:
			OnPanEnd(idx);break;
		case 1:
			OnVolEnd();break;
		case 2:
			OnBrightnessEnd();break;
		}
		return true;		
	}
	
	private void OnBrightnessEnd() {
		
	}

	private void OnVolEnd() {
		
	}

	/**
	 * Adds the finished drag's offsets to the stored ones so the next pan starts from the new
	 * position.
	 */
	private void OnPanEnd(int idx){
		mVout[idx].lastxoff = mVout[idx].lastxoff + mVout[idx].mxoffset;
		mVout[idx].lastyoff = mVout[idx].lastyoff + mVout[idx].myoffset;
		mVout[idx].mxoffset = 0;
		mVout[idx].myoffset = 0;
	}
	
	/**
	 * Marks a drag, then applies it by area; it is ignored while the relevant slot is not
	 * decoding, though the mark is already set.
	 */
	private void OnDrag(float x,float y, int idx ) {
		IsDraged = true;
		if(mRenderManager.LayoutMode == 1) {
			if(mRenderManager.native_working[mRenderManager.curIdx]==false) return;
		} else {
			if(mRenderManager.native_working[idx]==false) return;
		}
        switch(DragArea(idx)){
		case 0:
			OnPan(x,y,idx);break;
		case 1:
			OnVol(x,y);break;
		case 2:
			OnBrightness(x,y);break;
		}
	}

	/**
	 * Dragging up brightens: 100 px up raises brightness by 0.2 from its value at touch-down, kept
	 * between 0.004 and 1.
	 */
	private void OnBrightness(float x, float y) {
		tempBrightness = currentBrightness-y/500;
		if(tempBrightness>1.0f)tempBrightness=1.0f;
		if(tempBrightness<0.004f) tempBrightness=0.004f;
        setBrightness(this,tempBrightness);
	}

	/**
	 * A 400 px drag spans the full range and the step is truncated toward zero: with a maximum of
	 * 15, 200 px up gives -(int)(-7.5) = +7, then the result is clamped to 0..max.
	 */
	private void OnVol(float x,float y) {
		maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		tempVolume = currentVolume-(int)(y/400*maxVolume);
		if(tempVolume>maxVolume)tempVolume=maxVolume;
		if(tempVolume<0)tempVolume=0;
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, tempVolume, 0);
	}

	/**
	 * The horizontal offset is negated and the vertical kept, and IsPan tells the renderer to
	 * apply them.
	 */
	private void OnPan(float x,float y, int idx) {

		mVout[idx].mxoffset = -x;
		mVout[idx].myoffset = y;
		mVout[idx].IsPan = true;
		
	
	}

	// Left edge controls brightness, right edge volume, the rest pans
	private int DragArea(int idx) {
    	// The touch-down x is compared with 10% and 90% of this renderer's surface width: on a
    	// 1000 px view, x below 100 is brightness, above 900 volume, between them pan.
    	if(start.x<0.1*mVout[idx].surfaceWidth)return 2;
    	else if (start.x>0.9*mVout[idx].surfaceWidth) return 1;
    	return 0;
	} 
	
	/**
	 * Sets the renderer's live zoom so that, with the committed zoom, the total stays between 0.5
	 * and twice bestRatio; e.g. committed 1.0 and a pinch of 0.3 gives 0.5. Mode 3 makes the
	 * renderer use this custom scale.
	 */
	private void zoomdisplay(float zoomscale, int idx) {	
		if(mRenderManager.LayoutMode == 1) {
			if(mRenderManager.native_working[mRenderManager.curIdx]==false) return;
		} else {
			if(mRenderManager.native_working[idx]==false) return;
		}
		lastscale = zoomscale;
		mVout[idx].zoomscale = lastscale;
		if(lastscale*mVout[idx].zoomedscale < 0.5f) mVout[idx].zoomscale = 0.5f/mVout[idx].zoomedscale;
		if(lastscale*mVout[idx].zoomedscale > 2*mVout[idx].bestRatio ) mVout[idx].zoomscale = 2*mVout[idx].bestRatio/mVout[idx].zoomedscale;

		mVout[idx].dispmode = 3;
		mVout[idx].chgdispmode = true;
	}

	/**
	 * Resets the live scale at the start of a pinch.
	 */
	private void beginzoom(int idx) {
		if(mRenderManager.LayoutMode == 1) {
			if(mRenderManager.native_working[mRenderManager.curIdx]==false) return;
		} else {
			if(mRenderManager.native_working[idx]==false) return;
		}
		lastscale = 1.0f;
	}

	/**
	 * Folds the live scale into the committed one, e.g. 1.2 committed and 1.5 live give 1.8, then
	 * resets live to 1.
	 */
	private void endzoom(int idx) {
		if(mRenderManager.LayoutMode == 1) {
			if(mRenderManager.native_working[mRenderManager.curIdx]==false) return;
		} else {
			if(mRenderManager.native_working[idx]==false) return;
		}		
		mVout[idx].zoomedscale = mVout[idx].zoomedscale * mVout[idx].zoomscale;
		mVout[idx].zoomscale = 1.0f;
	
	}
	
	/**
	 * Reports whether the system brightness mode is automatic; a missing setting counts as manual.
	 */
	public static boolean isAutoBrightness(ContentResolver aContentResolver)  
	  {  
        boolean automaticBrightness = false;  
        try   
        {  
            automaticBrightness = Settings.System.getInt(aContentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;  
        } catch (Settings.SettingNotFoundException e)   
        {  
            e.printStackTrace(); 
        }  
        return automaticBrightness;  
	    }  

	/**
	 * Returns the system brightness setting, or 0 if it cannot be read.
	 */
	public static int getScreenBrightness(Activity activity)  
	  
	{  
		
	        int nowBrightnessValue = 0;  
	        ContentResolver resolver = activity.getContentResolver();  
	        try   
	        {  
	            nowBrightnessValue = android.provider.Settings.System.getInt(  
	                   resolver, Settings.System.SCREEN_BRIGHTNESS);  
	        	} 
	        catch (Exception e)   
	           {  
	            e.printStackTrace();  
	        }  
	        return nowBrightnessValue;  
	  
	}
	
	/**
	 * Overrides brightness for this window only, 0..1; the system setting is unchanged.
	 */
	public static void setBrightness(Activity activity,float brightness) {

		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness=brightness;
		activity.getWindow().setAttributes(lp);
	}
		
	 
	/**
	 * Changes the system-wide brightness mode, so other apps see it too.
	 */
	public static void stopAutoBrightness(Activity activity) {
		Settings.System.putInt(activity.getContentResolver(),
		Settings.System.SCREEN_BRIGHTNESS_MODE,
		Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}
	 
	public static void startAutoBrightness(OnClickListener ButtonLis, Activity activity) {
		Settings.System.putInt(activity.getContentResolver(),
		Settings.System.SCREEN_BRIGHTNESS_MODE,
		Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		}
	/**
	 * Toggles recording of the current slot: stopping ends the native save and hides the
	 * indicator; starting builds a timestamped .avi path under DCIM, resets the elapsed counters
	 * and shows the indicator. Does nothing while the slot is not decoding.
	 */
	public void recording() {
	   	int idx = mRenderManager.curIdx;
	   	if(mRenderManager.native_working[idx] == false) return;
	    	if(mRenderManager.IsRecording[idx]) {
	    		localsavestop2(idx);
				mRenderManager.IsRecording[idx] = false;
				ShowRecLogo(idx);
			}
			else {
   		    	Calendar c = Calendar.getInstance();
   	    	    mYear=c.get(Calendar.YEAR);
   	    	    mMonth=c.get(Calendar.MONTH)+1;
   	    	    mDay=c.get(Calendar.DAY_OF_MONTH);
   	    	    mHour=c.get(Calendar.HOUR_OF_DAY);
   	    		mMinute=c.get(Calendar.MINUTE);	
   	    		mSecond=c.get(Calendar.SECOND);
   	    		StringBuilder sb = new StringBuilder();
   	    		
   	    		sb.append("/DCIM/").append(mYear).append("-");
   	    		if(mMonth<10) sb.append(0);
   	    		sb.append(mMonth).append("-");
   	    		if(mDay<10) sb.append(0);
   	    		sb.append(mDay).append("_");
   	    		if(mHour<10) sb.append(0);
   	    		sb.append(mHour).append("-");
   	    		if(mMinute<10) sb.append(0);
   	    		sb.append(mMinute).append("-");
   	    		if(mSecond<10) sb.append(0);
   	    		sb.append(mSecond).append(".avi");
   	    		new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
   	    		localsavestart2(Environment.getExternalStorageDirectory() + sb.toString(), idx);
   	    		mRecSecond[idx] = mRecMinute[idx] = mRecHour[idx] = 0;
				mRenderManager.IsRecording[idx] = true;
				ShowRecLogo(idx);
	    	    }
	}
 
	/**
	 * In the single-view layout slot 0's indicator stands for whatever slot is current; starting
	 * shows 00:00:00 and stopping clears the label.
	 */
	private void ShowRecLogo(int idx) {
    	if(mRenderManager.IsRecording[idx]){
    		if(mRenderManager.LayoutMode == 0) {
    			reclogoButton[idx].setVisibility(View.VISIBLE);
    			rectime[idx].setText("00:00:00");
    		} else {
    			reclogoButton[0].setVisibility(View.VISIBLE);
    			rectime[0].setText("00:00:00");
    		}
		}
        else{
        	if(mRenderManager.LayoutMode == 0) {
    			reclogoButton[idx].setVisibility(View.GONE);
    			rectime[idx].setText("");	
    		} else {
    			reclogoButton[0].setVisibility(View.GONE);
    			rectime[0].setText("");    			
    		}
        	}
   	}
	
	/**
	 * Called once per tick, so each call adds a second with carry: 00:00:59 becomes 00:01:00 and
	 * 00:59:59 becomes 01:00:00. Hours have no upper bound.
	 */
	protected void updateRectime (int idx) {
		if(mRenderManager.IsRecording[idx]){
			mRecSecond[idx]++;
			if(mRecSecond[idx]==60) {
				mRecSecond[idx]=0;
				mRecMinute[idx]++;
				if(mRecMinute[idx]==60){
					mRecMinute[idx]=0;
					mRecHour[idx]++;
				}
			}

			StringBuilder sb = new StringBuilder();
			if(mRecHour[idx]<10) sb.append(0);
	   		sb.append(mRecHour[idx]).append(":");
	   		if(mRecMinute[idx]<10) sb.append(0);
	   		sb.append(mRecMinute[idx]).append(":");
	   		if(mRecSecond[idx]<10) sb.append(0);
	   		sb.append(mRecSecond[idx]);
	   		if(mRenderManager.LayoutMode == 0) {
	   			rectime[idx].setText(sb.toString());
	   		} else {
	   			rectime[0].setText(sb.toString());
	   		}
		}	
	}
	
	/**
	 * Toggles the current slot between the four-view layout (0) and the single view (1); both
	 * directions stop its recording. Going single ends the other slots' decoders, releases devices
	 * bound to them and raises resolution to 640x240 before view 4 takes over the frame. Going
	 * back lowers it to 320x240 before the four views return. LayoutMode changes last.
	 */
	public void doSwitch() {
		int idx = mRenderManager.curIdx;
		if(mRenderManager.LayoutMode == 0) {
			for(int i=0;i<4;i++) {
				if(i != idx) {
					endDecoding(i);
					
					for(int j=0;j<8;j++) {
						if(devinfo[j].IsOnRender && devinfo[j].RenderIdx != idx)  {
							devinfo[j].button.setBackgroundResource(R.drawable.button_webcam_connect);

							devinfo[j].ipaddr = null;
							devinfo[j].online = 10;
							devinfo[j].IsOnRender = false;
							devinfo[j].RenderIdx = -1;
						}
					}
				}
				mGLView[i].setVisibility(View.INVISIBLE);
			}
			if(mRenderManager.IsRecording[idx]) {
				localsavestop2(idx);
				mRenderManager.IsRecording[idx] = false;
				ShowRecLogo(idx);
			}
		
			if(mRenderManager.native_working[idx]==true) {
             	while(res_index < 1 ) ResInc();
      	 
             	// Wait for the stream to switch to 640x240
             	timeout = 5;
             	// Loops until the renderer's frame size becomes 640x240 or timeout reaches zero;
             	// returning early leaves LayoutMode unchanged.
             	while(mVout[idx].frameWidth != 640 || mVout[idx].frameHeight != 240 ) {
             		if(timeout == 0) return;
             	}
            
             }
             
			mGLView[4].setVisibility(View.VISIBLE);
			if(mRenderManager.native_working[idx]==true) {
				// The single view starts from the current slot's size and last frame, so it has a
				// frame to draw at once.
				mVout[4].frameWidth = mVout[idx].frameWidth;
			  	mVout[4].frameHeight = mVout[idx].frameHeight;
			  	mVout[4].image = mVout[idx].image;
				mVout[4].mustInit = true;
			}
			
			

            mRenderManager.LayoutMode = 1;
		} else {
			if(mRenderManager.IsRecording[idx]) {
				localsavestop2(idx);
				mRenderManager.IsRecording[idx] = false;
				ShowRecLogo(idx);
			}
			if(mRenderManager.native_working[mRenderManager.curIdx]==true) {
             	while(res_index > 0 ) ResDec();
             	
             	timeout = 5;
	             	// View 4's width is checked here, since setVoutSize copies sizes to it while
	             	// the single layout is active.
	             	while(mVout[4].frameWidth != 320 ) {
	             		if(timeout == 0) return;
	             	}

             }
	            	

			for(int i=0;i<4;i++) {
				mGLView[i].setVisibility(View.VISIBLE);
			}
			mGLView[4].setVisibility(View.INVISIBLE);
			

			
			mRenderManager.LayoutMode = 0;
		}
		
	}
	    
	/**
	 * Sends raw user data to the current slot's native decoder; silently dropped while that slot
	 * is not running.
	 */
	public void sendUDC(byte[] barr,int length){
		int idx = mRenderManager.curIdx;
		if(mRenderManager.native_working[idx]==true)nativeUDC2(barr,length, idx);
	}
	
	/**
	 * Reaches hotspot control through reflection on WifiManager, since these methods are not in
	 * the public API; any failure yields false or the FAILED state rather than an exception.
	 */
	public static class WifiApManager {
	      public static final int WIFI_AP_STATE_FAILED = 4;
	      private final WifiManager mWifiManager;
	      public WifiApManager(Context context) {
	          mWifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
   	  }
	      public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
	          try {
	              if (enabled) {
	                  // Wi-Fi is switched off before the hotspot is enabled.
	                  mWifiManager.setWifiEnabled(false);
	              }
	              Method method = mWifiManager.getClass().getMethod(
	                      "setWifiApEnabled", WifiConfiguration.class, Boolean.TYPE);
	              return (Boolean) method.invoke(mWifiManager, config, enabled);
	          } catch (Exception e) {
	              return false;
	          }
	      }
	      public int getWifiApState() {
	          try {
	              Method method = mWifiManager.getClass().getMethod("getWifiApState");
	              return (Integer) method.invoke(mWifiManager);
	          } catch (Exception e) {
	              return WIFI_AP_STATE_FAILED;
	          }
	      }
	      public void SetWifiEnabled(boolean enable){
	    	  mWifiManager.setWifiEnabled(enable);
	      }
	}
	
	private native void nativeStart(String ipaddr);
	private native void nativeExit();
	private native void nativeInit();
	private native String nativeGetString();
	private native int nativeStringChanged();
	private native int nativeUpdate();
	private native int nativelinklost();
	private native void nativeSetZoom(int zoom);
	private native void nativeSetRes(int width, int height);
	private native void nativeSetBitrate(int bitrate);
	private native void nativeSetFrmrate(int frmrate);
	private native void nativeSetContrast(int contrast);
	private native void nativeSetBrightness(int brightness);
	private native void nativeSetSaturation(int saturation);
	private native void nativeSetFlipmirror(int flipmirror);
	private native void localsavestart(String savefilename);
	private native void localsavestop();
	
	/**
	 * Per-slot native entry points; idx selects the render slot.
	 */
	private native void nativeStart2(String ipaddr, int idx);
	private native void nativeExit2(int idx);
	private native void nativeInit2(int idx);
	private native String nativeGetString2(int idx);
	private native int nativeStringChanged2(int idx);
	private native int nativelinklost2(int idx);
	private native void nativeSetZoom2(int zoom, int idx);
	private native void nativeSetRes2(int width, int height, int idx);
	private native void nativeSetBitrate2(int bitrate, int idx);
	private native void nativeSetFrmrate2(int frmrate, int idx);
	private native void nativeSetContrast2(int contrast, int idx);
	private native void nativeSetBrightness2(int brightness, int idx);
	private native void nativeSetSaturation2(int saturation, int idx);
	private native void nativeSetFlipmirror2(int flipmirror, int idx);
	private native void nativeSetInfrared2(int infrared, int idx);
	private native void localsavestart2(String savefilename, int idx);
	private native void localsavestop2(int idx);
	
	private native void nativeUDC2(byte[] usrdata, int length, int idx);
		  

/**
 * Handles device announcements: a known address only has its online count refreshed to 10; a new
 * one fills the first entry without an address, grows the count and sets its button image. With
 * all eight entries holding addresses, the announcement is dropped.
 */
private class infoReceiver extends BroadcastReceiver{
	@Override
public void onReceive(Context context, Intent intent)
{
	Log.d("ov780wifi", "receiver recv new bd");
	Bundle bundle = intent.getExtras();
	String str_ip = bundle.getString("ipaddr");
	String str_name = bundle.getString("name");
	int avol = bundle.getInt("avol"); 
	
	int i = 0;
	for(i=0;i<8;i++) {
		if(devinfo[i].ipaddr != null && devinfo[i].ipaddr.equals(str_ip)) {
				devinfo[i].online = 10;
				return;
		}
	}

	for(i=0;i<8;i++) {
		if(devinfo[i].ipaddr == null) break;
	}
	
	if(i>=8) {
		Log.d("ov780wifi","devinfo list full");
		return;
	}
	
	devinfo[i].ipaddr = str_ip;
	devinfo[i].name = str_name;
	devinfo[i].avol = avol;
	devinfo[i].online = 10;
	presentTotalCameraNum++;
	devinfo[i].button.setBackgroundResource(R.drawable.button_webcam_connect);
	
	}
}

}
