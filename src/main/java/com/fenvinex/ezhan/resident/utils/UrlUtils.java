package com.fenvinex.ezhan.resident.utils;

import android.text.TextUtils;

import com.cynonex.api.response.account.StorageServer;
import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.settings.ConfigStore;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns a storage key, as the server hands it out, into the address to load it from.
 */
public class UrlUtils {

    /**
     * The storage domain followed by the key. A value that already has a scheme, an empty value,
     * or no storage server configured, gives the value back unchanged.
     */
    public static String toFullUrl(String path) {
        // A value containing "://" is taken as a full address and passed through.
        if (TextUtils.isEmpty(path) || path.contains("://")) {
            return path;
        }
        StorageServer server = ConfigStore.getStorageServerInfo(WeijuApplication.getInstance());
        if (server == null || TextUtils.isEmpty(server.getDomain())) {
            return path;
        }
        // This is plain concatenation with no separator added, so the slash must come with the
        // domain or the key.
        return server.getDomain() + path;
    }


	public static String getPathFromUrl(String url) {
		// url must not be null. The returned path is lowercased.
		url = url.trim().toLowerCase();
		String[] pieces = url.split("[?]");
		// A lone "?" splits to no pieces, because trailing empty strings are dropped. "?a" gives
		// an empty path.
		if (url.length() == 0 || pieces.length < 1 || pieces[0] == null) {
			return null;
		}
		return pieces[0];
	}

	private static String getQueryFromUrl(String url) {
		url = url.trim().toLowerCase();
		String[] pieces = url.split("[?]");
		// Keys and values come back lowercased. Only the text between the first and second '?' is
		// treated as the query.
		if (url.length() <= 1 || pieces.length <= 1 || pieces[1] == null) {
			return null;
		}
		return pieces[1];
	}

	/**
	 * 解析URL传入的参数,存在key不存在value的话，就是"",例如key或者key=,都可以通过map.get(key),来获取到""
	 * 
	 * @param url
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static Map<String, String> parseQueryParams(String url) throws UnsupportedEncodingException {
		Map<String, String> params = new HashMap<String, String>();
		String query = getQueryFromUrl(url);
		if (query != null) {
			// An empty pair from "&&" splits to [""] and is skipped below.
			String[] pairs = query.split("[&]");
			for (String pair : pairs) {
				// "key=" splits to one element because trailing empties are dropped, so it maps to
				// "". In "a=b=c" only "b" is kept. With repeated keys, the later one wins.
				String[] param = pair.split("[=]");
				// "=b" stores "b" under the empty key. Keys are not decoded. A bad escape such as
				// "%zz" throws IllegalArgumentException.
				if (param.length > 1) {
					// URLDecoder also turns '+' into a space.
					params.put(param[0], URLDecoder.decode(param[1], "UTF-8"));
				}else if(!"".equals(param[0])){
					params.put(param[0], "");
				}
			}
		}
		return params;
	}
}
