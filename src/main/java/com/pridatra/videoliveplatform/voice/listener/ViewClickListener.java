/*
 * Click callback carrying the clicked view plus position, id and type integers.
 */
package com.pridatra.videoliveplatform.voice.listener;

import android.view.View;

public interface ViewClickListener {
    void onClick(View view,int pos,int id,int type);
}
