package com.drarivik.aroundfood.entity;

/** A push notification; its data travels as a MessageCenterBean. */
public class NotificationBean {
}
