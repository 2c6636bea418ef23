// Stand-in for the html-text library (me.wcy.htmltext, not on Maven Central), under the names the code uses.
package me.wcy.htmltext;

import android.content.Context;

import java.util.List;

/**
 * Told when a picture or a link of an HTML text is tapped.
 */
public interface OnHtmlClickListener {

    void onImageClick(Context context, List<String> imagePaths, int position);

    void onLinkClick(Context context, String url);
}
