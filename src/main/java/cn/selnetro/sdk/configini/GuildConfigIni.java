package cn.selnetro.sdk.configini;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * SDK配置：initParams从随代码发布的guild_config.properties读入，之后可用setParams覆盖。
 */
public class GuildConfigIni {

	private static final String CONFIG_FILE = "/guild_config.properties";

	private static final Map<String, String> params = new HashMap<String, String>();

	/**
	 * Replaces the parameters with the ones in the config file. A missing or unreadable file
	 * leaves them empty.
	 */
	public static synchronized void initParams() {
		params.clear();
		InputStream in = GuildConfigIni.class.getResourceAsStream(CONFIG_FILE);
		if (in == null) {
			Log.e("GuildConfigIni", "config file not found: " + CONFIG_FILE);
			return;
		}
		try {
			Properties prop = new Properties();
			prop.load(new InputStreamReader(in, "UTF-8"));
			for (String key : prop.stringPropertyNames()) {
				params.put(key, prop.getProperty(key).trim());
			}
		} catch (IOException e) {
			Log.e("GuildConfigIni", "cannot read " + CONFIG_FILE + ": " + e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static synchronized void setParams(String key, String value) {
		params.put(key, value);
	}

	public static Map<String, String> getParams() {
		return params;
	}
}
