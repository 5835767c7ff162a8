/*
 * A video reply holding the server's status and a list of packages, each with its videos. The
 * video grid accepts it only with responseCode 200 and a non-null list. It then flattens the
 * packages' videos into cells.
 */
package com.torlatec.app.domain.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.torlatec.app.domain.PackageDTO;
import com.torlatec.app.domain.ResponseStatusDTO;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoResponseDTO {
    private ResponseStatusDTO responseStatusDTO;
    private ArrayList<PackageDTO> packageDTOList;

    public ResponseStatusDTO getResponseStatusDTO() {
        return responseStatusDTO;
    }

    public ArrayList<PackageDTO> getPackageDTOList() {
        return packageDTOList;
    }
}
