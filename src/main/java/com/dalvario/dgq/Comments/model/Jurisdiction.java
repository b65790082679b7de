package com.dalvario.dgq.Comments.model;

import java.io.Serializable;

/** A moderation action the user may take on a post. */
public class Jurisdiction implements Serializable {
	public String action;
	public String opt_name;
}
