/*
 * A plain holder for one row of zeri_record, which ZeriDbHelper.insert writes and queryAll fills.
 * The boxed fields may be null where the primitive ones cannot be.
 */
package com.velviria.almanac.db.zeri.entity;

/**
 * A zeri search of the history: the matter, good or bad days, the range (ms) and the birthdays (ms,
 * 0 when not given). A cleared record stays in the table marked deleted.
 */
public class ZeriRecord {

    /**
     * Null until ZeriDbHelper.insert sets it to the new row id, or to -1 when the insert fails.
     */
    private Long id;
    /**
     * Boxed, so it may be null; insert writes null as false, and queryAll always sets FALSE
     * because it reads only rows not cleared.
     */
    private Boolean deleted;
    private boolean isYi;
    private long startTime;
    private long endTime;
    /**
     * Null is stored as SQL NULL and read back by queryAll as 0, and the same holds for
     * femaleBirthday.
     */
    private Long maleBirthday;
    private Long femaleBirthday;
    private String name;
    private int typeId;
    private boolean isDouble;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public boolean getIsYi() {
        return isYi;
    }

    public void setIsYi(boolean isYi) {
        this.isYi = isYi;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public Long getMaleBirthday() {
        return maleBirthday;
    }

    public void setMaleBirthday(Long maleBirthday) {
        this.maleBirthday = maleBirthday;
    }

    public Long getFemaleBirthday() {
        return femaleBirthday;
    }

    public void setFemaleBirthday(Long femaleBirthday) {
        this.femaleBirthday = femaleBirthday;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public boolean getIsDouble() {
        return isDouble;
    }

    public void setIsDouble(boolean isDouble) {
        this.isDouble = isDouble;
    }
}
