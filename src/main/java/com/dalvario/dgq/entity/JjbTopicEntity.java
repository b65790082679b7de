/*
 * Carries one topic or circle record as public fields. Its nested list and objects are created up
 * front, so readers can use them without null checks unless something replaces them.
 */
package com.dalvario.dgq.entity;

import com.dalvario.dgq.postList.model.JjbTolkInfo;
import com.dalvario.modules.licai.Main.Model.MainWyPrj;

import java.util.ArrayList;
import java.util.List;

public class JjbTopicEntity {
    /**
     * 文字的集合
     */
    public List<TopicDetail> imgs = new ArrayList<TopicDetail>();
    public JjbTolkInfo towntalkInfo = new JjbTolkInfo();
    public String title;
    public String desc;
    public String fullIcon;
    public int tid;
    public int Ttype;
    public int type;
    public int tuid;
    public String towntalk;
    /**
     * count is a long, while the other counters here are int.
     */
    public long count;
    public UidInfo users = new UidInfo();
    public int newPostCount;
    public int adddate;
    public int status;
    public int isTodayHeat;
    public int heatNum;
    public int iswylast;
    public int passedTime;
    public int companyStatus;
    public int binding;
    public MainWyPrj responseData = new MainWyPrj();
    public int mark;
    public int showTop;
    public int displays;
    public int threads;
    public int members;
    public String isDisabled;
    public int isOwner;
    public int postStatus;
}
