package de.fenvonia.flinkster.api.hal3.model;

/**
 * Fixed company ids sent as strings.
 */
public enum CompanyID
{
  // Die Flinkster-Firma hat immer die 1000
  FLINKSTER("1000");

  private CompanyID(String id)
  {
    this.id = id;
  }

  public String getId()
  {
    return id;
  }

  private String id;
}
