package com.solterix.spring.bean;

import java.util.List;

/**
 * Loading tips for the stream screen, read from the cached app message JSON: r holds the tip shown
 * on the first run, d the tips rotated afterwards.
 */
public class NoticeTipsBean {
    public List<String> r;
    public List<String> d;
}
