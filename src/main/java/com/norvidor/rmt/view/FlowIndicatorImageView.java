package com.norvidor.rmt.view;

public class FlowIndicatorImageView extends android.view.View { public FlowIndicatorImageView(android.content.Context c){super(c);} }
