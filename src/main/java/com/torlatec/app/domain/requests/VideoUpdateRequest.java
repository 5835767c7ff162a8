/*
 * Reports an activity on one video: app identity, the video id, its package and audience
 * assignment ids, and an activity code. The four-argument constructor fixes the code to
 * "V_DOWNLOAD", while the empty constructor leaves it null until setActivityCode is called.
 */
package com.torlatec.app.domain.requests;

import com.torlatec.app.domain.AppDTO;

public class VideoUpdateRequest {
    private AppDTO loginDetailDTO;
    private int videoDid;
    /**
     * Boxed so it can stay null when the video has no audience assignment, matching VideoDTO; the
     * other two ids are primitives that read as 0 when unset.
     */
    private Integer packageToAudienceAssignmentDid;
    private int packageDid;
    private String activityCode;


    /**
     * Leaves every field at its default: ids 0, assignment id and activity code null.
     */
    public VideoUpdateRequest() {

    }

    /**
     * Copies the ids from the caller and always sets the activity code to the same constant; to
     * send a different code, call setActivityCode afterwards.
     */
    public VideoUpdateRequest(AppDTO loginDetailDTO, int videoDid, Integer packageToAudienceAssignmentDid, int packageDid) {
        this.loginDetailDTO = loginDetailDTO;
        this.videoDid = videoDid;
        this.packageToAudienceAssignmentDid = packageToAudienceAssignmentDid;
        this.packageDid = packageDid;
        this.activityCode = "V_DOWNLOAD";
    }

    public AppDTO getLoginDetailDTO() {
        return loginDetailDTO;
    }

    public void setLoginDetailDTO(AppDTO loginDetailDTO) {
        this.loginDetailDTO = loginDetailDTO;
    }

    public int getVideoDid() {
        return videoDid;
    }

    public void setVideoDid(int videoDid) {
        this.videoDid = videoDid;
    }

    public Integer getPackageToAudienceAssignmentDid() {
        return packageToAudienceAssignmentDid;
    }

    public void setPackageToAudienceAssignmentDid(Integer packageToAudienceAssignmentDid) {
        this.packageToAudienceAssignmentDid = packageToAudienceAssignmentDid;
    }

    public int getPackageDid() {
        return packageDid;
    }

    public void setPackageDid(int packageDid) {
        this.packageDid = packageDid;
    }

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }
}
