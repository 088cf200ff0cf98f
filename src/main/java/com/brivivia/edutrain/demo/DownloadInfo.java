/*
 * Holds the fields of one download as read from or written to the downloadlist table; DBservice
 * fills it row by row, and ListAdapter changes only its percent as progress arrives.
 */
package com.brivivia.edutrain.demo;

/**
 * One video download: a row of the downloadlist table. info holds the id of the user who asked
 * for it. percent is the progress, 0 to 100.
 */
public class DownloadInfo {

	private String cid;
	private String vid;
	private String title;
	private String duration;
	private long filesize;
	private int bitrate;
	private String coursename;
	private String pic;
	private String info;
	private int percent;

	/**
	 * vid, duration, filesize and bitrate are set only here and have no setters; vid with bitrate
	 * is the key DBservice uses to find the row to update.
	 */
	public DownloadInfo(String vid, String duration, long filesize, int bitrate) {
		this.vid = vid;
		this.duration = duration;
		this.filesize = filesize;
		this.bitrate = bitrate;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getVid() {
		return vid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDuration() {
		return duration;
	}

	public long getFilesize() {
		return filesize;
	}

	public int getBitrate() {
		return bitrate;
	}

	public String getCoursename() {
		return coursename;
	}

	public void setCoursename(String coursename) {
		this.coursename = coursename;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	@Override
	public String toString() {
		return "DownloadInfo [vid=" + vid + ", bitrate=" + bitrate + ", cid=" + cid + ", title=" + title
				+ ", duration=" + duration + ", filesize=" + filesize + ", coursename=" + coursename
				+ ", info=" + info + ", percent=" + percent + "]";
	}
}
