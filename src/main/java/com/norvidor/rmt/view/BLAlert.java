package com.norvidor.rmt.view;

public class BLAlert { public interface OnAlertClick { void onClick(String s);} public interface OnAlertSelectId { void onClick(int w);} }
