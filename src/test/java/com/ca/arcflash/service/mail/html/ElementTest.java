/*
 * Checks that HTML elements render only non-empty attributes and keep nested child elements in
 * insertion order.
 */
package com.ca.arcflash.service.mail.html;

import static org.junit.Assert.*;

import org.junit.Test;

public class ElementTest {

	@Test
	public void attributesRenderAndElementsNest() {
		Element table = new Table().addAttribute("width", "100").addAttribute("border", "1")
				.addAttribute("class", "");
		String attrs = table.getAttributes();
		// Attribute order is not fixed, so either order is accepted; the class attribute with an
		// empty value is left out.
		assertTrue(attrs, attrs.equals(" width=\"100\" border=\"1\"") || attrs.equals(" border=\"1\" width=\"100\""));
		assertEquals("", new TD().addAttribute("class", "").getAttributes());
		assertEquals("", new TR().getAttributes());

		table.addElement(new TR().addElement(new TD("a")).addElement(new TD("b")));
		Element row = table.getElements().get(0);
		assertEquals("TR", row.getTagName());
		assertEquals("b", row.getElements().get(1).getText());
	}
}
