/*
 * Plain holder pairing an audio source's byte ID with its display name.
 */
package caro.automation.publicunit;

/**
 * 音频来源列表
 *
 */
public class struct_music_source {

	public byte SourceID;
	public String SourceName;//音频名称
}
