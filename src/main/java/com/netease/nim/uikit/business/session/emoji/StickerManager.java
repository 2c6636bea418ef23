package com.netease.nim.uikit.business.session.emoji;

/**
 * Where the stickers of a catalog are: the PNG named after the chartlet in the catalog's folder
 * under the app's assets "sticker".
 */
public class StickerManager {

    private static final StickerManager instance = new StickerManager();

    public static StickerManager getInstance() {
        return instance;
    }

    public String getStickerUri(String catalog, String chartlet) {
        return "file:///android_asset/sticker/" + catalog + "/" + chartlet + ".png";
    }
}
