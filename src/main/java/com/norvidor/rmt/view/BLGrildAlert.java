package com.norvidor.rmt.view;

public class BLGrildAlert { public interface OnAlertSelectId { void onClick(int w);} public static class BLGrildItem {} }
