/*
 * Requests videos for a set of pain area labels together with the app identity. It can be built in
 * one step or empty and filled by setters.
 */
package com.torlatec.app.domain.requests;

import com.torlatec.app.domain.AppDTO;

import java.util.List;

public class PainAreasVideoRequest {
    private AppDTO loginDetailDTO;
    /**
     * Stored by reference as passed; an empty or null list is kept as is, not checked or copied.
     */
    private List<String> labels;

    public PainAreasVideoRequest(AppDTO loginDetailDTO, List<String> labels) {
        this.loginDetailDTO = loginDetailDTO;
        this.labels = labels;
    }

    public PainAreasVideoRequest() {
    }

    public AppDTO getLoginDetailDTO() {
        return loginDetailDTO;
    }

    public void setLoginDetailDTO(AppDTO loginDetailDTO) {
        this.loginDetailDTO = loginDetailDTO;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }
}
