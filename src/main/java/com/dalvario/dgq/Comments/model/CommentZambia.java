package com.dalvario.dgq.Comments.model;

import java.io.Serializable;

public class CommentZambia implements Serializable {
}
