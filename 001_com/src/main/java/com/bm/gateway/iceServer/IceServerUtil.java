/*
 * Reads the list stored in Redis under "ice_list" and maps each entry to an IceServer.
 */
package com.bm.gateway.iceServer;

import com.bm.common.util.RedisUtil;

import java.util.List;

public class IceServerUtil {

	private static final String KEY = "ice_list";

	public static List<IceServer> getIceServerList() {
		return RedisUtil.getList(KEY, IceServer.class);
	}

}
