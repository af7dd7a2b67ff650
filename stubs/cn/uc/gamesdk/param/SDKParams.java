package cn.uc.gamesdk.param;

import java.util.HashMap;

/**
 * Stand-in for the UC game SDK: named parameters handed to its calls.
 */
public class SDKParams extends HashMap<String, Object> {
}
