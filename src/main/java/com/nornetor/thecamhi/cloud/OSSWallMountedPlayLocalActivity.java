package com.nornetor.thecamhi.cloud;

/**
 * The cloud recording player for a wall-mounted camera. CloudPlaybackActivity opens it with the
 * same extras as OSSPlaybackLocalActivity, which does all the work.
 */
public class OSSWallMountedPlayLocalActivity extends OSSPlaybackLocalActivity {
}
