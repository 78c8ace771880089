/*
 * Public holder of user and vendor profile fields and two scheme arrays.
 */
package com.galnovik.fivesmart.hwsdk;

public class HWUserInfo {

	/**
	 * All String fields start as "" rather than null, so they can be read without a null check.
	 */
	public String brand = "";	
	public String oemInc = "";
	public String oemLogo = "";
	public String address = "";
	public String url = "";
	public String call = "";
    public String fax = "";
    public String post = "";
    public String lang = "";
    public String oemEshopurl = "";
    public String email = "";
    public String status = "";
	public String oemAppname = "";
	public String oemNewversion = "";
	public String oemdownloadurl = "";
    public String oemHelpUrl = "";
    public String oemAboutUrl = "";

    public String updateInfo = "";

	public String nickname = "";
    /**
     * Starts at 0, the same value as HWDevUtils.PNTQ_ALL.
     */
    public int  pntq = 0;
    /**
     * Both scheme arrays are fixed at 48 bytes each on construction.
     */
    public byte[] dayScheme = new byte[48];
    public byte[] nightScheme= new byte[48];
    /**
     * 16 bytes, the length of an MD5 digest.
     */
    public byte[] headJpgMd5 = new byte[16];

    public String headJpgUrl = "";
}
