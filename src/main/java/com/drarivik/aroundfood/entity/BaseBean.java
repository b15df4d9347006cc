package com.drarivik.aroundfood.entity;

/** Common base of the list beans. */
public class BaseBean {
}
