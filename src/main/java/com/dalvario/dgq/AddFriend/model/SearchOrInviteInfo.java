package com.dalvario.dgq.AddFriend.model;

import java.io.Serializable;

public class SearchOrInviteInfo implements Serializable {
}
