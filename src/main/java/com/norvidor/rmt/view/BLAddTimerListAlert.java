package com.norvidor.rmt.view;

public class BLAddTimerListAlert { public interface OnAlertSelectId { void onClick(int w);} }
