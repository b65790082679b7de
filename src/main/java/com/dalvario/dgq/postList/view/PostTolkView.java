/*
 * Callbacks for a talk screen: it shows talk info, themes, notices and messages, hides a dialog,
 * ends a refresh, and returns its current notices to the caller.
 */
package com.dalvario.dgq.postList.view;

import com.dalvario.dgq.entity.PostNoticeData;
import com.dalvario.dgq.postList.model.JjbTolkInfo;
import com.dalvario.dgq.entity.message.Them;

import java.util.List;

public interface PostTolkView {

    void showTolkInfo(JjbTolkInfo jjbTolkInfo);

    void showThemes(List<Them> themes);

    void showMessage(String message);

    void showNotices(List<PostNoticeData> notices);

    void showWarning(String message);

    void hideDialog();

    List<PostNoticeData> getNotices();

    void finishRefresh();
}
