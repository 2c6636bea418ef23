/*
 * Holds public string constants used as NOS scene keys: a default IM scene, a default profile icon
 * scene and a system scene.
 */
package com.netease.nimlib;

import com.netease.nimlib.annotation.PublicApi;

/**
 * nos场景key
 */
@PublicApi
public class NimNosSceneKeyConstant {

    @PublicApi
    public static final String NIM_DEFAULT_IM = "nim_default_im";

    @PublicApi
    public static final String NIM_DEFAULT_PROFILE = "nim_default_profile_icon";

    @PublicApi
    public static final String NIM_SYSTEM_NOS_SCENE = "nim_system_nos_scene";
}
