package com.mirevo.gamecenter.bean;

public class BaseBean {

}
