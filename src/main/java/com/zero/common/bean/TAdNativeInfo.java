package com.zero.common.bean;

public class TAdNativeInfo {
}
