/*
 * Plain data holder for a post's head as the comments screen receives it, made only of public
 * mutable fields with no behaviour. The nested user, image, talk and music objects and the two
 * lists are created when the object is built, so they start out non-null and only become null if a
 * caller assigns null to them.
 */
package com.dalvario.dgq.Comments.model;

import com.dalvario.dgq.entity.ImagesEntity;
import com.dalvario.dgq.entity.JjbMusicInfo;
import com.dalvario.dgq.entity.UidInfo;
import com.dalvario.dgq.postList.model.JjbTolkInfo;

import java.util.ArrayList;
import java.util.List;

public class CommentsHead {
    public int       anonymity_uid;
    public int       goodstatus;
    public int       posts;
    public int       pkid;
    public int       tid;
    public int       thid;
    public int       uid;
    public int       rank;
    public String    author;
    public int       adddate;
    public String    longMessage;
    public String    textMessage;
    public String    shareUrl;
    /**
     * These nested objects exist from construction, so code that reads the head can fill in or
     * read their fields without a null check unless someone replaces them.
     */
    public UidInfo   users         = new UidInfo();
    public ImagesEntity     images        = new ImagesEntity();
    public List<EditData> threadImagesSize =new ArrayList<>();
    public JjbTolkInfo towntalkInfo = new JjbTolkInfo();
    public JjbMusicInfo musicInfo = new JjbMusicInfo();
    public int       is_waiter;
    public int       type;
    /**
     * Starts as an empty list rather than null, so callers can add avatars straight away.
     */
    public List<UidInfo> goodUidAvatar = new ArrayList<>();
    public int       tpid;
    public String    city;
    public String    topicTitle;
    public int       topMark;              // 帖子是否置顶
    public int       threadDisplays;
    public JjbTolkInfo recomTowntalkInfo = new JjbTolkInfo();
    public int       updateTime;
    public String   tag;
    public int      good;
    public String   color;
    public int     tuid;
    public int     musicChcek;
    public String   musicURL;
    public String   lyric_url;
    public int     isSearch;
    public String songPic;
    public String musicID;
    public String musicName;
    public String feeling;//心情卡片
    public String singer;//歌手名字
    public String shareTitle;
    public int isFollow;
}
