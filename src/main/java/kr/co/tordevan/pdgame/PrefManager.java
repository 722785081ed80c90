/*
 * Saves per-tag values for an activity. Strings are encrypted with DataCrypto and kept in the
 * "SHARED_TOUCHGIRL" preferences under "!TAG_" plus the tag, while ints are handed to FileManager.
 */
package kr.co.tordevan.pdgame;

import android.app.Activity;
import android.content.SharedPreferences;

public class PrefManager {

	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	FileManager fm;
	Activity myA;
	DataCrypto crypto = new DataCrypto(); //암호화 하는 클래스
	final static String COUNT_PRE = "USER_INFO_SAVE_";
	

	public static class Pretag {
		public final static int value = 0;
		
	}

	public PrefManager(Activity mA) {
		myA = mA;
		sharedPreferences = mA.getSharedPreferences("SHARED_TOUCHGIRL", 0);
		this.editor = this.sharedPreferences.edit();
		fm = new FileManager(mA);
	}

	public void putExtraString(int tag, String value1) {
		// This key must stay identical to the one passed in getExtraString, since both sides of a
		// stored value use it.
		String text = crypto.getEncryptionString( "This is Pref.\ufffd\ufffd" ,value1 ) ;  
		this.editor.putString("!TAG_" + tag,text );
		this.editor.commit();
	}

	public String getExtraString(int tag) {
		return crypto.getDecryptionString( "This is Pref.\ufffd\ufffd" ,this.sharedPreferences.getString("!TAG_" + tag, null) );
		
	}

	/**
	 * Ints go to FileManager under the same tag, so they share counters with direct FileManager
	 * callers; for example, tag 1 is what MainActivity shows as the clear count.
	 */
	public void putExtraInt(int tag, int value) {
		int i = 0;
		if (i == 0) { 
			fm.putExtraInt( tag, value); 
		} else {
			String text = "";
			text = text + value;
			text = crypto.getEncryptionString( "This is Pref.\ufffd\ufffd" ,text ) ;  
			this.editor.putString("!TAG_" + tag, text );
			this.editor.commit();
		}
	}

	public int getExtraInt(int tag) {
		int i = 0;
		int result = 0;
		if (i == 0) { 
			result = fm.getExtraInt(tag);
		} else { 
			try{
				result = Integer.valueOf( crypto.getDecryptionString( "This is Pref.\ufffd\ufffd" ,this.sharedPreferences.getString("!TAG_" + tag, null) ) );
			}catch(Exception e){ 
				
			}
			
		}
		return result;
	}

}
