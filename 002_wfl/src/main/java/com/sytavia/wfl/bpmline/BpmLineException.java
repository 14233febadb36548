/*
 * Carries a numeric error code and an optional wrapped cause, and turns them into readable text.
 * When a cause is present, the text comes from the cause: through getErrorText for the framework,
 * API and server exception types, or from the cause's own message when the type is
 * OTHER_EXCEPTION. Without a cause, the text comes from a fixed table keyed by the code.
 * getMessage and both printStackTrace overloads go through getErrorText, so ordinary logging shows
 * that text rather than the raw constructor message, which is kept apart and shown only in the
 * printed header.
 */
package com.sytavia.wfl.bpmline;

import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;

import java.io.PrintStream;

public class BpmLineException extends Exception {
	/**
	 * Category codes passed as exType; within this class only OTHER_EXCEPTION is ever compared
	 * against, and only when a cause is present.
	 */
	public static final int FRAME_EXCEPTION= 0;
	public static final int API_EXCEPTION= 1;
	public static final int SERVER_EXCEPTION= 2;
	public static final int OTHER_EXCEPTION= 99;
	/**
	 * Wrapped cause, also passed to super so getCause sees it; being non-null switches both text
	 * lookup and stack printing to the cause-based path.
	 */
	private Throwable exception= null;
	/**
	 * Every constructor overwrites this initial value, so it never survives construction.
	 */
	private int exceptionType= Integer.MIN_VALUE;
	/**
	 * Kept separately because getMessage is overridden and no longer returns the constructor text;
	 * printStackTrace reads this field to add it to the header.
	 */
	private String message= null;
	/**
	 * Set once by every constructor and never changed afterwards; it is the key into the text
	 * table and is printed before the text.
	 */
	private int errno;

	/**
	 * Without message or cause, getMessage falls back to the code table, e.g. errno 535 yields
	 * "Cannot set Lock".
	 */
	public BpmLineException(int exType, int errno) {
		super();
		this.errno= errno;
		exceptionType= exType;
	}

	/**
	 * The message is stored but does not change getMessage, which still returns the table text for
	 * errno.
	 */
	public BpmLineException(int exType, int errno, String message) {
		super(message);
		this.errno= errno;
		exceptionType= exType;
		this.message= message;
	}

	/**
	 * With a cause, getErrorText takes its text from the cause and the code table is not
	 * consulted.
	 */
	public BpmLineException(int exType, int errno, String message,
	    Throwable exc) {
		super(message, exc);
		this.errno= errno;
		exceptionType= exType;
		this.message= message;
		exception= exc;
	}
	/**
	 * Maps errno to fixed text; the mapping is not one-to-one (554, 555, 574 and 585 share one
	 * text, as do 599 and 603, and 633 and 667), so callers that must tell cases apart should use
	 * getErrno rather than compare text.
	 */
	private String getBpmLineMessage(){
		switch (errno) {
		case 100:
			return "IDS_PRJNAME";
		case 513:
			return "Invalid Long string";
		case 514:
			return "No Login Application code";
		case 515:
			return "No Log in User";
		case 516:
			return "No Login Password";
		case 517:
			return "No connected server";
		case 518:
			return "No connected system";
		case 519:
			return "No connection possible.";
		case 520:
			return "No Login Possible";
		case 521:
			return "Not connected";
		case 522:
			return "No WFL Session";
		case 523:
			return "No Descriptor Definitions";
		case 524:
			return "No Prop Query Literal";
		case 525:
			return "No Prop Query Operators";
		case 526:
			return "Descriptor Definition not set";
		case 527:
			return "No WFL WL";
		case 528:
			return "No WFL WorkItem";
		case 529:
			return "No WFL PI";
		case 530:
			return "No WFL PO";
		case 531:
			return "No WFL Process";
		case 532:
			return "No WFL PDV";
		case 533:
			return "No WFL Transition ";
		case 534:
			return "Invalid Process class";
		case 535:
			return "Cannot set Lock";
		case 536:
			return "No WFL Document";
		case 537:
			return "Invalid document reference";
		case 538:
			return "No Document References";
		case 539:
			return "Document Reference not found";
		case 540:
			return "Document type not supported";
		case 541:
			return "No PI";
		case 542:
			return "No ITA System";
		case 543:
			return "No Process Classes found";
		case 544:
			return "No PD Information";
		case 545:
			return "No Valid ITA System";
		case 546:
			return "Dummy file";
		case 547:
			return "Error. WFL org Load";
		case 548:
			return "Invalid ORG Element";
		case 550:
			return "Lock already in use.";
		case 551:
			return "Last not deletable";
		case 553:
			return "No WFL Object";
		case 554:
			return "Security Object Not found";
		case 555:
			return "Security Object Not found";
		case 556:
			return "Wrong Doc Type";
		case 558:
			return "Invalid creator";
		case 560:
			return "No different types";
		case 561:
			return "No Query Map";
		case 562:
			return "Operator not Available";
		case 563:
			return "No Date convert";
		case 564:
			return "Invalid doc type";
		case 565:
			return "No WFL WI Sync Search";
		case 566:
			return "No WFL PI Sync Search";
		case 567:
			return "No WFL Docs Sync Search";
		case 568:
			return "No Participant";
		case 570:
			return "No WFL Timer";
		case 571:
			return "No WFL Agent";
		case 572:
			return "No multivalue";
		case 573:
			return "Not Writeable";
		case 574:
			return "Security Object Not found";
		case 575:
			return "No WFL Participant";
		case 576:
			return "Obj in cache";
		case 577:
			return "No PersonalWB for System";
		case 578:
			return "CANNOTDELETEWBOWNER";
		case 579:
			return "Not WB member";
		case 580:
			return "Cannot ADDWBOWNER";
		case 582:
			return "No WFL History Event";
		case 583:
			return "No copy if equal";
		case 584:
			return "CANNOTDELETEPRIVATEWB";
		case 585:
			return "Security Object Not found";
		case 586:
			return "Access Denied WB Edit.";
		case 587:
			return "CANNOT CHANGEPRIVATEWB";
		case 588:
			return "Access Denied WB members.";
		case 589:
			return "Access Denied WB move.";
		case 590:
			return "Access Denied WB Delete.";
		case 591:
			return "Access Denied Sys Meta data.";
		case 592:
			return "Access Denied Sys baskets.";
		case 593:
			return "Access Denied Sys Query PI.";
		case 594:
			return "Access Denied Sys search doc ref.";
		case 595:
			return "Access Denied Sys Org.";
		case 596:
			return "Access Denied Sys Forms.";
		case 597:
			return "Access Denied Sys Result List.";
		case 598:
			return "Access Denied PI Read Access Rights.";
		case 599:
			return "Access Denied PDPIDELETE.";
		case 600:
			return "Access Denied PI Read.";
		case 601:
			return "Access Denied PI Edit Document References.";
		case 602:
			return "Access Denied PDPICREATE.";
		case 603:
			return "Access Denied PDPIDELETE.";
		case 604:
			return "Access Denied PI Switch.";
		case 605:
			return "Access Denied for PD key Change.";
		case 606:
			return "Access Denied PIEDITTIMER.";
		case 607:
			return "Access Denied PIPERFORM.";
		case 608:
			return "Access Denied for Doc read.";
		case 609:
			return "Access Denied for Doc Edit.";
		case 610:
			return "Access Denied for Doc Create.";
		case 611:
			return "Access Denied for Doc Delete.";
		case 612:
			return "No SM Global Object";
		case 613:
			return "IDS_ERR_NOTSINGLESMGLOBALOBJECT";
		case 614:
			return "Error. Work Basket deleted";
		case 615:
			return "No WFL ACC rule";
		case 616:
			return "No Participant arg";
		case 617:
			return "No WFL Participant Found";
		case 618:
			return "No Manual Activity";
		case 619:
			return "Must be complex";
		case 620:
			return "Unknown ORG Element";
		case 621:
			return "No Doc Admin";
		case 622:
			return "Invalid access Right";
		case 623:
			return "No Document Rule Type";
		case 624:
			return "No change on admin";
		case 625:
			return "Access Denied WB Admin Result List Template.";
		case 627:
			return "PCC Not Valid";
		case 628:
			return "Access Denied for Doc Change";
		case 629:
			return "Access Denied PDPICHANGE.";
		case 631:
			return "Access Denied Sys Script of Process Step.";
		case 632:
			return "No Work Basket Access";
		case 633:
			return "PI no WB";
		case 634:
			return "Error. Work Basket Name";
		case 635:
			return "PI Deleted";
		case 636:
			return "Work Item Deleted";
		case 637:
			return "Document Reference deleted";
		case 638:
			return "Obj Dirty";
		case 639:
			return "PI Dirty";
		case 640:
			return "PD Not defined";
		case 641:
			return "PI not writeable";
		case 642:
			return "NO descriptor definition found";
		case 643:
			return "No explicit mode.";
		case 644:
			return "Error. Work Basket New";
		case 645:
			return "No ENable Admin";
		case 646:
			return "No base collection";
		case 647:
			return "Invalid meta type";
		case 648:
			return "No UniqueId";
		case 652:
			return "IDS_ERR_TRANSFERRECEIVERSRT";
		case 653:
			return "Predefined Receivers New";
		case 654:
			return "Predefined Receivers New";
		case 655:
			return "Predefined Receivers New";
		case 656:
			return "Cannot change Suqsequent Receivers";
		case 657:
			return "Receiver not New";
		case 658:
			return "No new def";
		case 659:
			return "Invalid Descriptor defintion";
		case 660:
			return "WorkBasket ReadOnly";
		case 661:
			return "Error. Work Basket already exists";
		case 662:
			return "No WFL Actor";
		case 663:
			return "Descriptor not deletable";
		case 664:
			return "No Process Class";
		case 665:
			return "RD Deleted";
		case 666:
			return "No Owner";
		case 667:
			return "PI no WB";
		case 668:
			return "PI no PCC";
		case 669:
			return "Cannot Lock";
		case 670:
			return "Cannot CANNOT_DELETE_PERSON_FROM_NOT_WG_WB";
		case 671:
			return "Access Denied. Admin Not Enabled..";
		case 672:
			return "Document Reference new";
		case 673:
			return "PI new";
		case 674:
			return "No Descriptor Definition Parent";
		case 675:
			return "Error PD Class";
		case 676:
			return "New Document Refernce commit";
		case 677:
			return "Commit PI";
		case 678:
			return "Query only";
		case 679:
			return "Query None";
		case 680:
			return "No Query descriptors";
		case 682:
			return "Invalid Date";
		case 683:
			return "No meta indef";
		case 684:
			return "No Empty Name";
		case 685:
			return "Duplicate GUID";
		case 686:
			return "Invalid PD Version state";
		case 687:
			return "Person parent dirty";
		case 688:
			return "Person member dirty";
		case 689:
			return "No Split Join";
		case 690:
			return "Personal WorkBasket Name Change";
		case 691:
			return "Error. Work Basket name not unique";
		case 692:
			return "CC PI Release";
		case 693:
			return "CC PI delegate";
		case 694:
			return "Document not archived";
		case 695:
			return "Invalid descripto definition Length";
		case 696:
			return "The query exceeds maximum length";
		case 708:
			return "No object found";
        case 733:
            return "Cannot delete document from copy of a process instance";
		case 758:
			return "Es existiert kein Parent zu diesem 'FileObjects'-Objekt";
		case 761:
			return "Not all Fileobjects have valid names";
		case 762:
			return "The name entered is not unique in the fileobjects collection";
		case 763:
			return "Der Parent der 'FileObjects'-Objekte ist noch nicht gespeichert, f\u00fchren Sie den Commit bitte am zugeh\u00f6rigen Vorgang aus.";
		case 764:
			return "File object cannot be saved with an empty name";
		case 3000:
			return "Org Element not supported";
		case 3001:
			return "Org parent Element";
		case 3003:
			return "Org not sychronised";
		case 3004:
			return "Org Wfl unit deleted";
		case 3005:
			return "Org Unit already added";
		case 3006:
			return "Org OLE Already added";
		case 3007:
			return "Org Person already added";
		case 3008:
			return "Org Workbasket already added";
		case 3009:
			return "Org Wfl role deleted";
		case 3010:
			return "Org Wfl person deleted";
		case 3011:
			return "Org Wfl wg deleted";
		case 3012:
			return "NO ITA Org Element";
		case 3013:
			return "No SM Class";
		case 3015:
			return "No WFL ORG Element";
		case 3025:
			return "No rights to change the process definition of the process instance";
		case 3029:
			return "Only Personal workBasket";
		case 3031:
			return "WorkBasket not found";
		case 3032:
			return "The absence deputy is same as the actual workbasket";
		case 3033:
			return "The absence change access is denied on this workbasket";
            case 3034:
                return "Incorrect server option";
		case 9001:
			return "Invalid input";
		case 9999:
			return "Unknown Error";
		case 10000:
			return "Wrong Doc Type";
		case 20017:
			return "New PI Name";
		case 30000:
			return "No personal workbasket exists for this user";
		case 36000:
			return "Null reference.";
		// Any code without a case, including gaps such as 549 or 552, lands here, so an unknown
		// code never yields null.
		default:
			return "UnExpected Error Occured";
		}
	}

	/**
	 * Returns the raw code, the only value that reliably tells apart cases whose texts coincide.
	 */
	public int getErrno() {
		return errno;
	}

	public String getErrorText() {
		return getErrorText(errno);
	}

	/**
	 * The result is built from the stored errno and cause fields.
	 */
	public String getErrorText(int iErrno) {
		String result= "";
		// With a cause of none of the three known types and a type other than OTHER_EXCEPTION, no
		// branch matches and the empty string is returned, not the table text.
		if (exception != null) {
			if (exception instanceof FrameworkException)
				result=
				    ((FrameworkException) exception)
				        .getErrorText();
			else if (exception instanceof ApiException)
				result= ((ApiException) exception).getErrorText();
			else if (exception
			    instanceof ApiServerException)
				result=
				    ((ApiServerException) exception)
				        .getErrorText();
			else if (exceptionType == OTHER_EXCEPTION)
				result= exception.getMessage();
			
		}
        else{
        	// Only reached when no cause was given, so the code table applies only to cause-less
        	// instances.
        	result= getBpmLineMessage();
        }
		return result;
	}

	/**
	 * Overrides Throwable so toString and default stack output show the resolved error text
	 * instead of the constructor message.
	 */
	public String getMessage() {
		String result= "";
		result= getErrorText(errno);
		return result;
	}

	/**
	 * Routes through the stream overload so the cause-aware format also applies to System.err.
	 */
	public void printStackTrace() {
		printStackTrace(System.err);
	}

	public void printStackTrace(PrintStream s) {
		// Holding the stream's lock keeps the header and the cause's trace together when other
		// threads print to the same stream.
		synchronized (s) {
			// Only the cause's trace is printed on this path, not this exception's own frames.
			if (exception != null) {
				String result= "";
				// Class.toString adds the "class " prefix, e.g. "class
				// com.sytavia.wfl.bpmline.BpmLineException: ".
				result+= this.getClass() + ": ";
				// Example: errno 535, message "m" and a cause whose error text is "T" give the
				// header "...: 535 - T <m>"; with a null or empty message the "<...>" part is left
				// out.
				if (message != null && message.length() != 0) {
					result+=
					    errno
					        + " - "
					        + getErrorText(errno)
					        + " <"
					        + message
					        + ">";
				} else {
					result+=
					    errno
					        + " - "
					        + getErrorText(errno);
				}
				result+= "\n";
				// Uses the platform default charset; a failed write is ignored so that the cause's
				// trace is still printed below.
				try {
					s.write(result.getBytes());
					s.flush();
				} catch (Exception e) {
				}
				// Without a cause, the else branch uses the standard printer, whose first line
				// comes from the overridden getMessage.
				exception.printStackTrace(s);
			} else
				super.printStackTrace(s);
		}
	}
}
