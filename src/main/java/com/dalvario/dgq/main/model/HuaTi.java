/*
 * Serializable data holder of a circle topic: ids, image, title, description, circle name and
 * amount.
 */
package com.dalvario.dgq.main.model;

import java.io.Serializable;

/**
 * A topic (话题) of a circle.
 */
public class HuaTi implements Serializable {
    public int id;
    public int tid;
    public String topicImg;
    public String topicTitle;
    public String topicDesc;
    public String towntalkTitle;
    public int amount;
}
