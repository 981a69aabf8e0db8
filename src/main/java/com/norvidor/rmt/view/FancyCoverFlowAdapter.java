package com.norvidor.rmt.view;

public abstract class FancyCoverFlowAdapter extends android.widget.BaseAdapter { }
