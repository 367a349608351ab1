package com.iflytek.elpmobile.framework.ui.study.model;

import java.io.Serializable;
import java.util.List;

/**
 * A package of topics of a homework ("topicPackages"), parsed by Gson; its type "reTest" marks
 * topics done again.
 */
public class CommonTopicPackage implements Serializable {

    private String id;
    private String type;
    private List<AppUnifyTopicDetailDTOsBean> appUnifyTopicDetailDTOs;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public List<AppUnifyTopicDetailDTOsBean> getAppUnifyTopicDetailDTOs() {
        return appUnifyTopicDetailDTOs;
    }

    /**
     * One topic of a package with its micro videos and its numbers in the package.
     */
    public static class AppUnifyTopicDetailDTOsBean implements Serializable {

        private CommonTopic appUnifyTopicDetail;
        private List<CommonTopic.MicroVideo> microVideos;
        private List<String> seqtNoOfTopicPack;

        public CommonTopic getAppUnifyTopicDetail() {
            return appUnifyTopicDetail;
        }

        public List<CommonTopic.MicroVideo> getMicroVideos() {
            return microVideos;
        }

        public List<String> getSeqtNoOfTopicPack() {
            return seqtNoOfTopicPack;
        }
    }
}
