/*
 * Stores small int values as a java.util.Properties file in the app's private storage. Every read
 * loads the whole file again, and nothing is cached. Every write reloads all keys, changes one and
 * rewrites the file, so tags that were not touched are kept.
 */
package kr.co.tordevan.pdgame;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Keeps int values by tag in a private file of the app: 1 the hard-mode clear count, 2 the
 * shortest hard-mode record, 3 the last clear time in seconds. A tag never written reads as 0.
 */
public class FileManager {
	final static String FILE_NAME = "EXTRA_DATA";
	Context myC;

	public FileManager(Context c) {
		myC = c;
	}

	/* 저장 파일이 없으면 만든다. 이미 있으면 그대로 둔다. */
	public void createIfMissing() {
		if (!myC.getFileStreamPath(FILE_NAME).exists()) {
			try {
				myC.openFileOutput(FILE_NAME, Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				Log.e("", "### FileManager create", e);
			}
		}
	}

	public int getExtraInt(int tag) {
		// If the stored text is not an integer, parseInt throws NumberFormatException to the
		// caller.
		return Integer.parseInt(read().getProperty("TAG_" + tag, "0"));
	}

	public void putExtraInt(int tag, int value) {
		Properties p = read();
		p.setProperty("TAG_" + tag, String.valueOf(value));
		// MODE_PRIVATE truncates the file on open, which is why every property is read first and
		// then stored together.
		try (OutputStream out = myC.openFileOutput(FILE_NAME, Context.MODE_PRIVATE)) {
			p.store(out, null);
		} catch (IOException e) {
			Log.e("", "### FileManager write", e);
		}
	}

	private Properties read() {
		Properties p = new Properties();
		if (myC.getFileStreamPath(FILE_NAME).exists()) {
			try (InputStream in = myC.openFileInput(FILE_NAME)) {
				p.load(in);
			} catch (IOException e) {
				Log.e("", "### FileManager read", e);
			}
		}
		return p;
	}
}
