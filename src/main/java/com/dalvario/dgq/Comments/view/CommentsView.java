/*
 * Callbacks the comments screen implements to show a loading state, the post head, single or
 * listed comments, permissions and errors. It extends DataView typed to CommentsData, and
 * getComments hands the screen's current comments back to whoever drives it.
 */
package com.dalvario.dgq.Comments.view;

import android.widget.ImageView;

import com.dalvario.dgq.Comments.model.CommentsHead;
import com.dalvario.dgq.Comments.model.Jurisdiction;
import com.dalvario.dgq.entity.CommentsData;
import com.dalvario.enums.ALVActionType;
import com.dalvario.view.DataView;

import java.util.List;

public interface CommentsView extends DataView<CommentsData> {

    void showProgress();

    void showHead(CommentsHead head);

    void showComment(CommentsData commentsData);

    /**
     * The action type tells the screen which list operation produced the change.
     */
    void updateComment(CommentsData commentsData, ALVActionType actionType);

    void showComments(List<CommentsData> commentsDataList, ALVActionType actionType);

    void appendComments(List<CommentsData> commentsDataList);

    void showJurisdictions(List<Jurisdiction> jurisdictions);

    void showError(String msg);

    void hideProgress();

    /**
     * Image loading is left to the view, which owns the ImageView.
     */
    void loadImage(ImageView iv, String url);

    List<CommentsData> getComments();
}
