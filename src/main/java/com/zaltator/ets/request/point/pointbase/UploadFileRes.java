package com.zaltator.ets.request.point.pointbase;

import com.zaltator.ets.model.BaseRespone;

/**
 * Answer of a file upload (m/upload/file): {"upload_file_id","upload_file_url"}.
 */
public class UploadFileRes extends BaseRespone {

    public String upload_file_id;
    public String upload_file_url;
}
