package com.zero.common.bean;

public class InterceptAdapter {
}
