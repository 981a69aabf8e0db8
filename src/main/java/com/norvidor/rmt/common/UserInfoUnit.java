package com.norvidor.rmt.common;

public class UserInfoUnit {
}
