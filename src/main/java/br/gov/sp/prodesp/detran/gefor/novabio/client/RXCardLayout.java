package br.gov.sp.prodesp.detran.gefor.novabio.client;

import java.awt.CardLayout;

/**
 * The card layout of the client panels, switched by panel name.
 */
public class RXCardLayout extends CardLayout {

	private static final long serialVersionUID = 1L;

}
