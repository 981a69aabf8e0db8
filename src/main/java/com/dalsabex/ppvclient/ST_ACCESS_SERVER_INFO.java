/*
 * Access-server address, port and credentials, handed to PPVConnectDeviceByACS as one argument.
 */
package com.dalsabex.ppvclient;

public class ST_ACCESS_SERVER_INFO {
    public String szAcessServerIP;                 // 内网APP代理服务器IP  255.255.255.255
    public short nAcessServerPort;
    public String szUserName;				    // 用于校验的用户名
    public String szUserPwd;					// 用于校验的密码
    public short nReserved;

}
