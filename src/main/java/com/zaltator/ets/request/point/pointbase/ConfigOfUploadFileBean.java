package com.zaltator.ets.request.point.pointbase;

import com.zaltator.ets.model.BaseRespone;

/**
 * Type argument of ConfigOfUploadFileRequest, which hands the raw answer of the upload-config URL
 * to its own listener; no field of it is read.
 */
public class ConfigOfUploadFileBean extends BaseRespone {
}
