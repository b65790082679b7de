package com.dalvario.dgq.easemob.hxchat.domain;

/** A chat robot contact. */
public class RobotUser extends User {
}
