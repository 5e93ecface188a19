/*
 * Looks up one row of a keyed code table and keeps its four text fields for the getters. A failed
 * lookup clears all four, so the getters always show the result of the latest lookupCode call, and
 * empty strings before the first one.
 */
package de.fendelix.jkh.system;

import ch.soltarex.data.TableHandle;

public class CodeLookup
	{
	private static CodeLookup	m_instance = null;

	private String	m_sCodeValue1, m_sCodeValue2, m_sCodeFilter, m_sCodeDesc;
	private int	m_iCodeIndex = -1;

	public CodeLookup()
		{
		m_sCodeValue1 = "";
		m_sCodeValue2 = "";
		m_sCodeFilter = "";
		m_sCodeDesc = "";
		}

	/**
	 * Creates the shared instance on the first call; the public constructor can still create
	 * separate instances.
	 */
	public static CodeLookup getInstance()
		{
		if (m_instance == null)
			m_instance = new CodeLookup();
		return m_instance;
		}

	public String getCode()
		{
		return m_sCodeValue1;
		}

	public String getSecondCode()
		{
		return m_sCodeValue2;
		}

	public String getDescription()
		{
		return m_sCodeDesc;
		}

	public String getFilter()
		{
		return m_sCodeFilter;
		}

	public int lookupCode(String sType, String sKey)
		{
		TableHandle	table = TableHandle.openKeyed("Code", sType);

		table.activate();
		if (table == null)
			return -1;
		// Stores the matching row index, or -1 when no row matches; the same value is returned to
		// the caller.
		m_iCodeIndex = table.findRow("Cod1", 0, sKey, true);
		if (m_iCodeIndex > -1)
			{
			m_sCodeValue1 = table.getField(m_iCodeIndex, "Cod1");
			m_sCodeValue2 = table.getField(m_iCodeIndex, "Cod2");
			m_sCodeDesc = table.getField(m_iCodeIndex, "CodDesc");
			m_sCodeFilter = table.getField(m_iCodeIndex, "CodFilter");
			}
		else
			{
			m_sCodeDesc = "";
			m_sCodeFilter = "";
			m_sCodeValue2 = "";
			m_sCodeValue1 = "";
			}
		table.close();
		return m_iCodeIndex;
		}
	}
