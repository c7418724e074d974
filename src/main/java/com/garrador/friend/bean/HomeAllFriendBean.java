package com.garrador.friend.bean;

/**
 * Home-screen data of all friends.
 */
public class HomeAllFriendBean {
}
