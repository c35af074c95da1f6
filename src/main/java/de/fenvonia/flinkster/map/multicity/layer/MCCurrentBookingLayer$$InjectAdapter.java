/*
 * A Dagger binding that fills the injected fields of an already built MCCurrentBookingLayer
 * instead of constructing one. The Linker calls attach first to resolve the bindings for
 * GeocodingAPI, BookingStore and the GenericMarkerMapLayer members. getDependencies then reports
 * all three, and injectMembers copies the resolved values into the layer. The fields stay null
 * until attach has run, so injectMembers depends on that order.
 */
package de.fenvonia.flinkster.map.multicity.layer;

import com.seltetec.core.geocoder.GeocodingAPI;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.api.hal3.storage.BookingStore;
import de.fenvonia.flinkster.map.generic.GenericMarkerMapLayer;

import java.util.Set;

public final class MCCurrentBookingLayer$$InjectAdapter extends Binding<MCCurrentBookingLayer>
{
  private Binding<GeocodingAPI> geocoder;
  private Binding<BookingStore> bookingStore;
  private Binding<GenericMarkerMapLayer> supertype;
  
  public MCCurrentBookingLayer$$InjectAdapter()
  {
    // Only a members key is passed and the provide key is null, so this binding injects members
    // and never creates the layer itself.
    super(null, "members/de.fenvonia.flinkster.map.multicity.layer.MCCurrentBookingLayer", 
    		false, MCCurrentBookingLayer.class);
  }
  
  public void attach(Linker linker)
  {
    this.geocoder = ((Binding<GeocodingAPI>)linker.requestBinding("com.seltetec.core.geocoder.GeocodingAPI", 
    		MCCurrentBookingLayer.class, getClass().getClassLoader()));
    this.bookingStore = ((Binding<BookingStore>)linker.requestBinding("de.fenvonia.flinkster.api.hal3.storage.BookingStore", 
    		MCCurrentBookingLayer.class, getClass().getClassLoader()));
    // The "members/" key asks for the superclass's own field injector, so fields declared in
    // GenericMarkerMapLayer are filled too.
    this.supertype = ((Binding<GenericMarkerMapLayer>)linker.requestBinding("members/de.fenvonia.flinkster.map.generic.GenericMarkerMapLayer", 
    		MCCurrentBookingLayer.class, getClass().getClassLoader(), false, true));
  }
  
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
  {
    injectMembersBindings.add(this.geocoder);
    injectMembersBindings.add(this.bookingStore);
    injectMembersBindings.add(this.supertype);
  }
  
  public void injectMembers(MCCurrentBookingLayer object)
  {
    object.geocoder = ((GeocodingAPI)this.geocoder.get());
    object.bookingStore = ((BookingStore)this.bookingStore.get());
    // The layer's own two fields are set first, then injection is handed to the superclass
    // binding.
    this.supertype.injectMembers(object);
  }
}
