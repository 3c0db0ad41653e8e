/*
 * Holds a fixed table of eight-hex-digit colour strings, an in-place FFT, and the microphone setup
 * for its screen. onCreate picks a random start index into the table and creates an AudioRecord
 * and a sample buffer. It hands them, with the minimum buffer size, to MusicToggleListener on the
 * toggle button. The running flag starts true and is cleared by onDestroy and by initContent,
 * which ActivitySwitchListener calls when leaving entry 2. onResume marks entry 2, the entry that
 * starts this activity.
 */
package com.telmemex.ilight.activity;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ToggleButton;

import com.telmemex.ilight.LightApp;
import com.telmemex.ilight.R;
import com.telmemex.ilight.model.Complex;

import java.util.ArrayList;

public class MusicActivity extends BaseActivity{
	static String TAG="MusicActivity";
	/**
	 * Each entry has the same eight-hex-digit width as the four-channel commands built in
	 * ModeActivity.
	 */
	String []colorTable={
			"FE00FE00","FE00FE00","FE00FE00","FD00FE00","F800FE00","F800FE00","F600FE00","F600FE00","F500FE00","F700FE00",
			"F700FE00","F900FE00","FA00FE00","FC00FE00", "FE00FE00","FE00F900","FE00F400","FE00EC00","FE00E500","FE00DD00","FE00D600",
			"FE00CB00","FE00BF00","FE00AE00","FE009C00","FE008E00","FE007C00","FE006A00","FE005900","FE003700","FE001C00",
			"FE090000","FE250000","FE620000","FE920000", "FEC20000","FED90000","FEF40000","FEFE0000","EDFE0000","B6FE0000",
			 "A1FE0000","88FE0000","7AFE0000","5AFE0000",  "43FE0000","2DFE0000","1AFE0000","04FE0000","00FE2000","00FE3900",
			 "00FE5100","00FE6200","00FE8500","00FEA900","00FED700","00FEEE00", "00FAFE00","00EEFE00","00D2FE00","00BAFE00",
			"009FEE00","008BFE00", "0074FE00",  "005AFE00","0024FE00","000EFE00","0300FE00","1800FE00","3600FE00","5100FE00",
			 "6600FE00","7000FE00","9200FE00","B100FE00","C000FE00","CA00FE00","D700FE00","F400FE00","FE00F200","FE00DD00",
			  "FE00CE00","FE00C200","FE00A800","FE009000", "FE007900","FE006200","FE003C00","FE001800", "FE260000","FE4A0000",
			  "FE5E0000", "FE6F0000","FE830000","FEB30000",  "FEC40000","FEF60000","F2FE0000","DDFE0000", "C0FE0000","AAFE0000",
			  "9BFE0000", "7AFE0000", "53FE0000","36FE0000","13FE0000", "01FE0000", "00FE2000","00FE3E00","00FE6500","00FE9F00",
			  "00FEC800","00FEF200","00FEFE00","00DFEE00","00C1FE00","009AFE00","0076FE00", "0046FE00","0036FE00","0014FE00",
			 "1B00FE00","5100FE00","7C00FE00", "8F00FE00", "9600FE00","9A00FE00","9B00FE00", "9A00FE00","9000FE00","7F00FE00",
			 "7500FE00","6100FE00","5300FE00","4700FE00", "3D00FE00","3700FE00","2D00FE00","1600FE00","0500FE00", "0005FE00",
			 "002AFE00","004CFE00","0060FE00","0069FE00","0080FE00","0098FE00","00A9FE00","00B7FE00","00C1FE00","00D1FE00",
			"00D7FE00","00D4FE00","00C2FE00","0066FE00","003DFE00","4000FE00","6400FE00", "7C00FE00", "AA00FE00",  "C300FE00",
			 "CD00FE00","E200FE00","FB00FE00","FE00F700", "FE00F300","FE00EB00","FE00E600","FE00D800","FE00CE00","FE00B700",
			 "FE00A700","FE009900", "FE007B00", "FE006800",  "FE005500","FE003F00","FE002600", "FE000300","FE160000", "FE350000",
			 "FE540000","FE6D0000","FE7E0000","FE900000", "FE950000", "FE9A0000", "FEA40000","FEA00000","FE8C0000", "FE4B0000",
			 "FE170000", "FE002500","FE003B00","FE004800", "FE005200", "FE005700", "FE005600", "FE005300", "FE004800", "FE003F00",
			 "FE003400", "FE002800","FE001A00", "FE000300", "FE0E0000","FE290000", "FE4D0000","FE620000","FE840000","FE9D0000",
			  "FEB70000", "FECF0000","FEE10000","FDFE0000",  "E8FE0000",  "D0FE0000","C3FE0000", "ABFE0000", "8EFE0000",  "7AFE0000",
			  "6FEE0000","60FE0000","52FE0000","3FEE0000", "2CFE0000","21FE0000","0CFE0000","00FE0000","00FE0F00","00FE2900",
			  "00FE3100","00FE3B00","00FE5200","00FE5F00",  "00FE6A00","00FE8200","00FE9A00","00FEB100","00FECD00","00FEFE00",
			  "00EAFE00","00C6FE00","00ABFE00", "008FEE00","004CFE00","0035FE00","0011FE00","0500FE00","1D00FE00","4A00FE00",
			 "6C00FE00","8900FE00","AA00FE00","B900FE00","C200FE00","D900FE00","EA00FE00","F300FE00","FD00FE00","FE00C300",
			"FE00B700","FE009D00","FE008700","FE007900","FE006900","FE005600","FE004C00","FE003B00","FE002800","FE001700",
			"FE001100", "FE100000","FE1E0000","FE300000", "FE400000","FE4A0000","FE550000","FE640000", "FE7A0000","FE8F0000",
			 "FEA70000", "FEC30000","FED50000","FEED0000","FEFD0000","E0FE0000","CAFE0000","BEFE0000","B7FE0000", "AAFE0000",
			 "9DFE0000","86FE0000","73FE0000","5FEE0000","49FE0000","37FE0000","25FE0000","19FE0000","07FE0000",
			 "00FE2000","00FE4200", "00FE5500","00FE7200",  "00FE8A00", "00FE9B00", "00FEB200", "00FECB00", "00FEEC00",  "00F7FE00",
			 "00D3FE00","00B1FE00","0093FE00", "005FEE00","0029FE00","0009FE00","1400FE00","2A00FE00","5700FE00","6900FE00",
			  "7900FE00","A700FE00", "B600FE00", "BE00FE00", "C500FE00", "D100FE00", "E900FE00", "FD00FE00", "FE00FA00","FE00EA00",
			  "FE00D400","FE00BF00","FE00B900","FE00B100","FE00AC00","FE00A000","FE008D00", "FE008000","FE006F00","FE005F00",
			  "FE004C00","FE003300","FE000A00","FE1D0000", "FE400000", "FE5F0000", "FE850000","FE9A0000","FEBB0000", "FED90000",
			 "FEFE0000", "E4FE0000", "BCFE0000","9FEE0000", "7AFE0000", "5DFE0000", "46FE0000", "34FE0000", "18FE0000","00FE0000",
			  "00FE1E00","00FE4700","00FE5E00","00FE7200","00FE8B00","00FEA500","00FEC900"

	};
	int volume=0;
	/**
	 * 256 is a power of two, the form fft requires of N.
	 */
	int fftSize=256;
	
	boolean running=true;
 
	ToggleButton recordToggle=null;
    private ArrayList buffers = new ArrayList();
	/**
	 * Iterative radix-2 forward transform done in place on x: a bit-reversal reorder, then mMax
	 * stages of butterflies. N must be a power of two of at least 2, and x must hold N non-null
	 * entries. The output is not divided by N. For N = 256 the loop below halves m through 128,
	 * 64, ..., 2, 1, leaving mMax = 8.
	 */
	public static void fft(Complex[] x, int N) {
	    Complex W = new Complex();
	    int powerTwo = N / 2;
	    int m = N;
	    int mMax = 1;
	    while ((m = m / 2) != 1) {
	        mMax++;
	    }
	 /*
	  * above, 2^mMax = N
	  */
	    // bit-reversal reordering of the input
	    int i1 = N - 2;
	    int i2 = powerTwo;
	    int k;
	    // i2 holds the bit-reversed form of i. Swapping only when i < i2 exchanges each pair once.
	    // Indices 0 and N-1 are their own reverses, so the loop stops at N-2. Example with N = 8:
	    // i = 1 swaps with 4, i = 3 swaps with 6, and i = 2 and 5 stay put.
	    for (int i = 1; i <= i1; i++) {
	        if (i < i2) {
	            Complex temp = x[i2];
	            x[i2] = x[i];
	            x[i] = temp;
	        }
	        k = powerTwo;
	        // Adds one to i2 counted from the top bit down: leading set bits are cleared while i2
	        // >= k, then the first clear bit k is set on the next line.
	        for (; i2 >= k; i2 = i2 - k, k = k / 2) {
	        }
	        i2 = i2 + k;
	    }
	    for (int n = 1; n <= mMax; n++) {
	        // Stage n merges blocks of imax = 2^n points. Stage 1 combines adjacent pairs, and the
	        // last stage combines the two halves of the array.
	        int imax = (int) Math.pow(2, n);
	        int imax_div_2 = imax / 2;
	        // calculate  Wns for the current imax
	        for (int j = 0; j < imax_div_2; j++) {
	            // 6.283185F approximates 2 pi, so W = cos(2 pi j / imax) - i sin(2 pi j / imax),
	            // the twiddle factor for position j within a block.
	            float amp = 6.283185F / imax;
	            W.re = Math.cos(j * amp);
	            W.im = Math.sin(amp * j) * -1.0;
	            // Butterfly: with a = x[i] and b = x[i + imax/2], the two slots become a + W*b and
	            // a - W*b. New Complex objects are stored, so the objects read here are not
	            // modified.
	            for (int i = j; i < N; i += imax) {
	                // calc freq components
	                Complex pairFFT = x[i + imax_div_2];
	                Complex Wn = new Complex();
	                Wn.re = pairFFT.re * W.re - pairFFT.im * W.im;
	                Wn.im = pairFFT.re * W.im + pairFFT.im * W.re;
	                Complex current = x[i];
	                Complex difference = new Complex();
	                difference.re = current.re - Wn.re;
	                difference.im = current.im - Wn.im;
	                x[i + imax_div_2] = difference;
	                Complex sum = new Complex();
	                sum.re = current.re + Wn.re;
	                sum.im = current.im + Wn.im;
	                x[i] = sum;
	            }
	        }
	    }
  	}

	// largest power of two not greater than value
	static int getPowerOfTwo(int value) {
		// Doubles power until it passes value, then steps back one. Value 300 runs 1, 2, ..., 256,
		// 512 and returns 256; value 0 or any negative value returns 0.
		int power;
		for (power = 1; power <= value; power <<= 1) {
		}
		return power >> 1;
	}

    @Override
    public final void initContent(){
    	// ActivitySwitchListener calls this before switching away from entry 2, so the flag drops
    	// when the user picks another screen.
    	running=false;
    }

    @Override
	public final View createMenuView()
	{
		return getLayoutInflater().inflate(R.layout.music, null);
	}
    int colorIndex=0;
    /**
     * Initialised after colorTable because field initialisers run in declaration order; placed
     * above it, colorTable.length would throw a NullPointerException.
     */
    final int colorCount=colorTable.length;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Math.random() is below 1, so the cast yields 0 to colorCount - 2, and the last table
    	// index is never the start.
    	colorIndex=(int)( Math.random()*(colorCount-1));
    	recordToggle=(ToggleButton)findViewById(R.id.toggleButton1);
    	LightApp.getInstance().addActivity(this);
    	
		// 8000 Hz, mono, 16-bit PCM. getMinBufferSize returns bytes. The recorder's buffer gets
		// ten times that, while adBuffer holds that many 16-bit samples, twice the bytes.
		int minBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord audioRecord=new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, (minBufferSize*10));
		short[] adBuffer = new short[minBufferSize];
		
    	
		// Recording is not started here; the recorder, the buffer and the size go to the toggle's
		// listener.
		recordToggle.setOnCheckedChangeListener(
				new MusicToggleListener(this,audioRecord,adBuffer,minBufferSize));
    	
    } 	
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    	running=false;
    }
 
    @Override
    protected void onSaveInstanceState(Bundle savedinstancestate)
    {
        super.onSaveInstanceState(savedinstancestate);      
        Log.d(TAG,"onsave instance");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Log.d(TAG,"on pause");
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	selectItem(2);
    	Log.d(TAG,"on Resume");
    }
	ArrayList<int[]> queue=new ArrayList<int[]>();
}
