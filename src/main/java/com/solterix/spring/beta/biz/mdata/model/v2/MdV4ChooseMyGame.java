package com.solterix.spring.beta.biz.mdata.model.v2;

import app.ui.holder.LayoutTyped;

/**
 * As Like CGUL
 */
public class MdV4ChooseMyGame extends MdChooseVelveLinList implements LayoutTyped {

}
