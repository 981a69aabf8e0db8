package com.norvidor.rmt.view;

public class BLListAlert { public interface OnAlertSelectId { void onClick(int w);} }
