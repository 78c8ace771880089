/*
 * Plain holder for one recorded segment of a day. Callers fill it with the setters and read it
 * back, and nothing here checks the minute range or the kind value.
 */
package caro.automation.hwCamera.date.caldroid;

/**
 * One recorded segment of a day: start and end minute of the day (0..1440) and its kind, 1 for
 * a normal recording and 0 for an alarm recording.
 */
public class VideoFile {
    private int startTime;
    private int endTime;
    /**
     * Kind of the segment as described above; it is stored as given, so any other int passes
     * through unchanged.
     */
    private int havevideo;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getHavevideo() {
        return havevideo;
    }

    public void setHavevideo(int havevideo) {
        this.havevideo = havevideo;
    }
}
